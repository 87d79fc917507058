/*
 * Sends the camera's current user name and password as the old pair and the constructor's pair as
 * the new one. This task does not write the new pair into the camera object, so whoever handles a
 * success has to store it before the next login.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;

// Changes the user name and password of the camera's account on the camera (what = SDK result).
public class ChangeAccountTask implements Runnable {
    private final CameraInfo camera;
    private final Handler handler;
    private final String username;
    private final String password;

    public ChangeAccountTask(CameraInfo camera, Handler handler, String username, String password) {
        this.camera = camera;
        this.handler = handler;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        int result = FosSdkJNI.ChangeUserNameAndPwdTogether(camera.getHandle(), camera.getUserName(), username,
                camera.getPassword(), password, 5000);
        // arg1 marks the message as a change of account; this task sends to the handler without a
        // null check, so one must be given.
        handler.sendMessage(handler.obtainMessage(result, Constants.REQ_CHANGE_ACCOUNT, 0, camera));
    }
}
