/*
 * Hands the command to the SDK's PTZMove on the camera's handle; the result is only logged and
 * nothing goes back to the caller. A stop (9) has to be sent as its own task.
 */
package com.zendevo.cloudipc.task;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.LogUtil;

// Moves the camera's head (0 up, 1 down, 2 left, 3 right, 8 centre) or stops it (9).
public class PtzMoveTask implements Runnable {
    private final CameraInfo camera;
    private final int command;

    public PtzMoveTask(CameraInfo camera, int command) {
        this.camera = camera;
        this.command = command;
    }

    @Override
    public void run() {
        int result = FosSdkJNI.PTZMove(camera.getHandle(), command, 1500);
        LogUtil.debug("PtzMoveTask", command + " = " + result);
    }
}
