/*
 * Runs one background loop per start that polls the camera SDK for the stored camera's next event
 * and posts each event to the main thread, where the stored listener receives it. The listener and
 * camera are read from GlobalApp once per start, and if either is missing no loop starts. The loop
 * runs only while the field reader still names its own thread, so a later start or onDestroy ends
 * it by replacing or clearing that field.
 */
package com.zendevo.apppush;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.fos.sdk.FosEvet_Data;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.handler.EventListener;
import com.zendevo.cloudipc.model.CameraInfo;

// Reads the events of the camera the live view left in GlobalApp (KEY_CAMERA) from the camera SDK
// and hands them, on the main thread, to the listener left there (KEY_EVENT_LISTENER).
public class EventMessageService extends Service {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile so that the loop sees a reassignment made on the main thread.
     */
    private volatile Thread reader;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final EventListener listener = (EventListener) GlobalApp.getInstance().get(Constants.KEY_EVENT_LISTENER);
        final CameraInfo camera = (CameraInfo) GlobalApp.getInstance().get(Constants.KEY_CAMERA);
        if (listener != null && camera != null) {
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (reader == Thread.currentThread()) {
                        // A new object each turn, because the posted runnable reads it later on
                        // the main thread and must not see the next event written into it.
                        final FosEvet_Data event = new FosEvet_Data();
                        if (camera.getHandle() > 0 && FosSdkJNI.GetEvent(camera.getHandle(), event) == FosSdkJNI.OK) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onEvent(event);
                                }
                            });
                        } else {
                            // Waits 100 ms when the camera has no handle yet or GetEvent returns
                            // anything but OK, so an idle loop does not spin.
                            SystemClock.sleep(100);
                        }
                    }
                }
            });
            reader.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // The loop notices only after its current GetEvent or sleep, so one more event can still
        // be posted after this.
        reader = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
