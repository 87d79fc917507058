/*
 * Searches the local network for one camera UID on its own thread, polling the discovery SDK until
 * the camera is found or two minutes pass, then posts the result to the main thread. setUid must
 * be called before startSearch, since the thread reads the UID. The caller's DiscoveryCallback
 * gets onFound or onTimeout.
 */
package com.zendevo.cloudipc.view.subview.add.wlansearch;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fos.sdk.FosDiscovery_Node;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.util.LogUtil;
import com.zendevo.cloudipc.util.CameraCapability;

public class WlanDeviceSearcher {

  private String uid;
  private final long timeoutMillis = 120 * 1000L;
  /**
   * Bound to the main looper, so callback methods run on the UI thread.
   */
  Handler handler = new Handler(Looper.getMainLooper());
  DiscoveryCallback callback;
  private Thread searchThread = null;
  private boolean searching = true;

  public void setUid(String uid) {
    this.uid = uid;
    LogUtil.debug("SearchDevInWlan", "uid = " + uid);
  }

  /**
   * The callback is replaced on every call, but the thread starts only once; later calls only
   * change which callback is told the result.
   */
  public void startSearch(DiscoveryCallback callback) {
    this.callback = callback;
    if (searchThread == null) {
        searchThread = new Thread(searchTask);
        searchThread.start();
    }
  }

  private Runnable searchTask = new Runnable() {
    @Override
    public void run() {
      LogUtil.info("SearchDevInWlan", "FosSdkJNI.StopDiscovery before");
      // Discovery is stopped and restarted so the search begins fresh.
      FosSdkJNI.StopDiscovery();
      LogUtil.info("SearchDevInWlan", "FosSdkJNI.StopDiscovery after");
      LogUtil.info("SearchDevInWlan", "FosSdkJNI.RestartDiscovery before");
      FosSdkJNI.RestartDiscovery();
      LogUtil.info("SearchDevInWlan", "FosSdkJNI.RestartDiscovery before");
      long startTime = System.currentTimeMillis(), endTime = System.currentTimeMillis();
      FosDiscovery_Node device = null;
      while (searching) {
        device = CameraCapability.discoverDeviceInWlan(uid);
        // Polls every 20 ms and stops once a device is returned or 120000 ms have passed.
        if (device != null || (endTime - startTime) >= timeoutMillis) {
          LogUtil.info("SearchDevInWlan", "SCAN CommonUtils.discoveryDeviceInWLAN device=" + device + ",(endTime - startTime)=" + (endTime - startTime));
          break;
        }
        SystemClock.sleep(20);
        endTime = System.currentTimeMillis();
      }
      // The callback is read after the loop, so the one set most recently by startSearch is
      // notified; with none set, the result is dropped.
      if (callback != null) {
        if (device != null) {
          // final copy for use in the posted runnable
          final FosDiscovery_Node found = device;
          handler.post(new Runnable() {
            @Override
            public void run() {
              callback.onFound(found);
            }
          });
        } else {
          handler.post(new Runnable() {
            @Override
            public void run() {
              callback.onTimeout();
            }
          });
        }
      }
    }
  };

}
