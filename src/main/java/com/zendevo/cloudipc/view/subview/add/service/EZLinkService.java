/*
 * Each start reads the target uid, Wi-Fi name, password and encryption type from the intent and
 * restarts the send loop. The loop ticks on the main looper and hands each SendWifiSetting call to
 * AppContext.executor, so the main thread does not wait on the SDK. The loop lasts until the
 * service is destroyed, whether by the stop broadcast or otherwise, because onDestroy removes the
 * pending tick.
 */
package com.zendevo.cloudipc.view.subview.add.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;

// Sends the Wi-Fi's name and password to the camera (add_device_uid, add_wifi_ssid, add_wifi_pwd,
// add_wifi_encrypt_type) once a second until the ACTION_STOP broadcast comes.
public class EZLinkService extends Service {
    /**
     * Registered with RECEIVER_NOT_EXPORTED, so the receiver only gets this broadcast from within
     * the app.
     */
    public static final String ACTION_STOP = "com.zendevo.cloudipc.action.EZLINK_STOP";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String uid;
    private String ssid;
    private String password;
    private int encryptType;

    private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSelf();
        }
    };

    private final Runnable send = new Runnable() {
        @Override
        public void run() {
            AppContext.executor.execute(new Runnable() {
                @Override
                public void run() {
                    FosSdkJNI.SendWifiSetting(uid, ssid, password, encryptType);
                }
            });
            // Reschedules itself every 1000 ms whether or not the previous send has finished.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(stopReceiver, new IntentFilter(ACTION_STOP), Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        uid = intent.getStringExtra("add_device_uid");
        ssid = intent.getStringExtra("add_wifi_ssid");
        password = intent.getStringExtra("add_wifi_pwd");
        // 255 is used when the intent has no encryption type extra.
        encryptType = intent.getIntExtra("add_wifi_encrypt_type", 255);
        // Removing before posting keeps a single loop when the service is started again; the new
        // values, read by the runnable on each tick, are sent from the next tick on.
        handler.removeCallbacks(send);
        handler.post(send);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(send);
        unregisterReceiver(stopReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
