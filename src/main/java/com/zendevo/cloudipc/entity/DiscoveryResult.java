/*
 * nodes may be longer than count, so readers stop at count, not at nodes.length.
 */
package com.zendevo.cloudipc.entity;

import com.fos.sdk.FosDiscovery_Node;

// What one LAN discovery found: the nodes and how many of them are filled in.
public class DiscoveryResult {
    public FosDiscovery_Node[] nodes;
    public int count;
}
