package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.model.CameraInfo;

// Tells the logged-in camera the cloud it sends its alarms to: 1166 when it took it, 1167 when not.
public class WifiConfigTask implements Runnable {
    private final Handler handler;
    private final CameraInfo camera;

    public WifiConfigTask(Context context, Handler handler, CameraInfo camera) {
        this.handler = handler;
        this.camera = camera;
    }

    @Override
    public void run() {
        int result = FosSdkJNI.SetPushConfig(camera.getHandle(), 1500, AppContext.cloudAddress);
        handler.sendEmptyMessage(result == FosSdkJNI.OK ? 1166 : 1167);
    }
}
