package com.zendevo.cloudipc.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zendevo.cloudipc.Constants;

// Hands each message to the callback for it. Replies from the camera SDK carry the SDK result in
// what (0 = success) and the request code in arg1; events of the app's own tasks carry their code
// in what. Subclasses call super.handleMessage and then switch on what themselves.
public class SafeHandler extends Handler {
    private final HandlerCallback callback;

    public SafeHandler(HandlerCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback == null) {
            return;
        }
        switch (msg.what) {
            case Constants.LOGIN_SUCCESS:
                callback.onLoginSuccess(msg);
                break;
            case Constants.LOGIN_USER_OR_PWD_ERROR:
                callback.onLoginUserOrPwdError(msg);
                break;
            case Constants.LOGIN_EXCEED_MAX_USER:
                callback.onLoginExceedMaxUser(msg);
                break;
            case Constants.LOGIN_NO_PERMISSION:
                callback.onLoginNoPermission(msg);
                break;
            case Constants.LOGIN_CAMERA_OFFLINE:
                callback.onLoginCameraOffline(msg);
                break;
            case Constants.LOGIN_REFUSED:
                callback.onLoginRefused(msg);
                break;
            case Constants.LOGIN_TIMEOUT:
                callback.onLoginTimeout(msg);
                break;
            case Constants.LOGIN_FAIL:
                callback.onLoginFail(msg);
                break;
            case Constants.ACTIVATE_SUCCESS:
                callback.onActivateSuccess(msg);
                break;
            case Constants.ACTIVATE_FAIL:
                callback.onActivateFail(msg);
                break;
            case Constants.DEVICE_INFO_READY:
                callback.onDeviceInfoReady(msg);
                break;
            case Constants.ADD_DEVICE_SUCCESS:
                callback.onAddDeviceSuccess(msg);
                break;
            case Constants.BIND_DEVICE_SUCCESS:
                callback.onBindDeviceSuccess(msg);
                break;
            case Constants.OEM_CODE_ERROR:
                callback.onOemCodeError(msg);
                break;
            default:
                dispatchSdkReply(msg);
                break;
        }
    }

    // an SDK reply: the request in arg1, the SDK result in what
    private void dispatchSdkReply(Message msg) {
        switch (msg.arg1) {
            case 10008:
                if (msg.what == 0) {
                    callback.onDiscoverySuccess(msg);
                } else {
                    callback.onDiscoveryFail(msg);
                }
                break;
            case 10168:
                if (msg.what == 0) {
                    callback.onGetWifiConfigSuccess(msg);
                } else {
                    callback.onGetWifiConfigFail(msg);
                }
                break;
            default:
                break;
        }
    }
}
