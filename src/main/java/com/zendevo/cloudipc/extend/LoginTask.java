/*
 * Logs a camera in on its own thread. If the camera has no SDK handle yet, it creates one from the
 * address, uid, user, password and port and stores it on the camera. It then calls Login with that
 * handle. The result sets the camera's connected flag and, when a handler is given, is turned into
 * a login outcome code sent as what, with the camera as obj.
 */
package com.zendevo.cloudipc.extend;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;

// Logs a camera in through the camera SDK and tells the handler the outcome (obj = the camera).
public class LoginTask extends Thread {
    private final CameraInfo camera;
    private final int mode;
    private final Handler handler;

    public LoginTask(CameraInfo camera, int mode, Handler handler) {
        this.camera = camera;
        this.mode = mode;
        this.handler = handler;
    }

    @Override
    public void run() {
        // A handle of 0 or less means no session exists yet; a handle made by an earlier login is
        // reused.
        if (camera.getHandle() <= 0) {
            // a camera added by its host name is reached at that name
            String address = TextUtils.isEmpty(camera.getIp()) ? camera.getDomain() : camera.getIp();
            camera.setHandle(FosSdkJNI.Create(address, camera.getUid(), camera.getUserName(),
                    camera.getPassword(), camera.getPort()));
        }
        int result = FosSdkJNI.Login(camera.getHandle(), 5000);
        // Any result other than OK marks the camera as not connected.
        camera.setConnected(result == FosSdkJNI.OK);
        if (handler != null) {
            Message msg = handler.obtainMessage(outcome(result), camera);
            handler.sendMessage(msg);
        }
    }

    private static int outcome(int result) {
        switch (result) {
            case FosSdkJNI.OK:
                return Constants.LOGIN_SUCCESS;
            case FosSdkJNI.ERR_USR_OR_PWD:
                return Constants.LOGIN_USER_OR_PWD_ERROR;
            case FosSdkJNI.ERR_EXCEED_MAX_USER:
                return Constants.LOGIN_EXCEED_MAX_USER;
            case FosSdkJNI.ERR_NO_PERMISSION:
                return Constants.LOGIN_NO_PERMISSION;
            case FosSdkJNI.ERR_OFFLINE:
                return Constants.LOGIN_CAMERA_OFFLINE;
            case FosSdkJNI.ERR_REFUSED:
                return Constants.LOGIN_REFUSED;
            case FosSdkJNI.ERR_TIMEOUT:
                return Constants.LOGIN_TIMEOUT;
            // Every result not listed above becomes LOGIN_FAIL.
            default:
                return Constants.LOGIN_FAIL;
        }
    }
}
