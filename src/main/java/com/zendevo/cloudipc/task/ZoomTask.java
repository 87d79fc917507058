/*
 * Sends one zoom command straight to the SDK on the thread that runs it; the result is only
 * logged, so callers hear nothing back, not even a failure.
 */
package com.zendevo.cloudipc.task;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.LogUtil;

// Zooms the camera in (0) or out (1), or stops (2).
public class ZoomTask implements Runnable {
    private final CameraInfo camera;
    private final int command;

    public ZoomTask(CameraInfo camera, int command) {
        this.camera = camera;
        this.command = command;
    }

    @Override
    public void run() {
        int result = FosSdkJNI.PTZZoom(camera.getHandle(), command, 1500);
        LogUtil.debug("ZoomTask", command + " = " + result);
    }
}
