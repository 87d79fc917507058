/*
 * Receives a local-network search's result: the found device or a timeout.
 */
package com.zendevo.cloudipc.view.subview.add.wlansearch;

public interface DiscoveryCallback {
  void onFound(Object device);

  void onTimeout();
}
