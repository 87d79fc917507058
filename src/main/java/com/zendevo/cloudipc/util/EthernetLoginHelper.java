/*
 * setWifiInfo must come before startConfig. The executor task first sends the setting, then
 * repeats LAN discovery for the uid until the camera is found, a minute passes, or stopConfig
 * clears running.
 */
package com.zendevo.cloudipc.util;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;

// Puts a camera on its cable onto the phone's Wi-Fi: sends it the network's name and password over
// the cable, then looks for it on the LAN. 1620 when it is there, 1621 when it is not within a
// minute, 99999 when the camera could not be given the setting.
public class EthernetLoginHelper {
    private final Handler handler;
    private String uid;
    private String ssid;
    private String password;
    private int encryptType;
    /**
     * volatile, so the worker sees the write from stopConfig without a lock.
     */
    private volatile boolean running;

    public EthernetLoginHelper(Context context, Handler handler) {
        this.handler = handler;
    }

    public void setWifiInfo(String uid, String ssid, String password, int encryptType) {
        this.uid = uid;
        this.ssid = ssid;
        this.password = password;
        this.encryptType = encryptType;
    }

    public void startConfig() {
        // Set before the task is queued, so a stopConfig right after startConfig still wins.
        running = true;
        AppContext.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (FosSdkJNI.SendWifiSetting(uid, ssid, password, encryptType) != FosSdkJNI.OK) {
                    // Sent whatever running holds, since this comes before the loop checks it.
                    handler.sendEmptyMessage(99999);
                    return;
                }
                // Uses the uptime clock, so changes to the wall clock do not stretch or shorten
                // the minute.
                long end = SystemClock.uptimeMillis() + 60000;
                // Each round is one discovery plus a one-second pause; a stop during a round still
                // lets that round's 1620 through.
                while (running && SystemClock.uptimeMillis() < end) {
                    if (CameraCapability.discoverDeviceInWlan(uid) != null) {
                        handler.sendEmptyMessage(1620);
                        return;
                    }
                    SystemClock.sleep(1000);
                }
                // After a stop nothing is sent, so 1621 reports only a real timeout.
                if (running) {
                    handler.sendEmptyMessage(1621);
                }
            }
        });
    }

    public void stopConfig() {
        running = false;
    }
}
