/*
 * Passes the command straight to the SDK's PTZFocus on the camera's handle. The result is only
 * logged, so the caller never learns whether the focus call worked.
 */
package com.zendevo.cloudipc.task;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.LogUtil;

// Focuses the camera nearer (1) or farther (0), or stops (2).
public class FocusTask implements Runnable {
    private final CameraInfo camera;
    private final int command;

    public FocusTask(CameraInfo camera, int command) {
        this.camera = camera;
        this.command = command;
    }

    @Override
    public void run() {
        int result = FosSdkJNI.PTZFocus(camera.getHandle(), command, 1500);
        LogUtil.debug("FocusTask", command + " = " + result);
    }
}
