/*
 * Routes messages to one HandlerCallback on the main thread. The arg1 check splits them: values of
 * 10000 and above are SDK replies and go to reply, which picks a success or failure method by
 * whether what equals FosSdkJNI.OK. Below that, what alone picks the method for a login outcome or
 * for an activation, device or record event. Codes that neither switch lists are dropped, and a
 * null callback drops every message.
 */
package com.zendevo.cloudipc.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;

// Hands each message to the callback for it. Replies from the camera SDK carry the SDK result in
// what (0 = success) and the request code in arg1; events of the app's own tasks carry their code
// in what. Subclasses call super.handleMessage and then switch on what themselves.
public class SafeHandler extends Handler {
    private final HandlerCallback callback;

    public SafeHandler(HandlerCallback callback) {
        // Bound to the main looper whatever thread builds it, so every callback can touch views,
        // and senders on worker threads such as LoginTask need no extra step.
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // With no callback every message is dropped, SDK replies included.
        if (callback == null) {
            return;
        }
        // A task event must keep arg1 below 10000. obtainMessage(what, obj), as LoginTask uses it,
        // leaves arg1 at 0. Any arg1 of 10000 or more sends the message to reply instead, and its
        // what is then read as an SDK result.
        if (msg.arg1 >= 10000) {
            // Any what other than OK counts as failure, whatever the error.
            reply(msg, msg.what == FosSdkJNI.OK);
            return;
        }
        switch (msg.what) {
            // These login codes are the ones LoginTask.outcome produces, and in its messages obj
            // is the camera.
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
            // The remaining codes are events of the app's own tasks, and the message reaches the
            // callback unchanged, obj and args included.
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
            case Constants.RECORD_STARTED:
                callback.onRecordStarted(msg);
                break;
            case Constants.RECORD_STOPPED:
                callback.onRecordStopped(msg);
                break;
            default:
                break;
        }
    }

    // a reply of the camera SDK: the request code in arg1, ok when the SDK returned 0
    private void reply(Message msg, boolean ok) {
        // The cases with SDK names are compared as plain numbers. The Constants.REQ_ cases are
        // reached only if their values are 10000 or more, because reply runs only for such arg1.
        switch (msg.arg1) {
            case 10008: // Discovery2
                // Each case calls exactly one method per reply, chosen by ok, and passes the
                // message on so the callback can read obj and arg2.
                if (ok) callback.onDiscoverySuccess(msg); else callback.onDiscoveryFail(msg);
                break;
            case 10168: // GetWifiConfig
                if (ok) callback.onGetWifiConfigSuccess(msg); else callback.onGetWifiConfigFail(msg);
                break;
            case 10009: // OpenVideo
                if (ok) callback.onVideoOpened(msg); else callback.onOpenVideoFailed(msg);
                break;
            case 10016: // NetSnapPicture
                if (ok) callback.onSnapSucceeded(msg); else callback.onSnapFinished(msg);
                break;
            case 10035: // MirrorVideo
                if (ok) callback.onMirrorToggled(msg); else callback.onMirrorToggleFailed(msg);
                break;
            case 10036: // FlipVideo
                if (ok) callback.onFlipToggled(msg); else callback.onFlipToggleFailed(msg);
                break;
            case 10045: // SetVideoStreamParam
                if (ok) callback.onClaritySetSucceeded(msg); else callback.onClaritySetFailed(msg);
                break;
            case 10047: // SetMainVideoStreamType
                if (ok) callback.onStreamTypeSetSucceeded(msg); else callback.onStreamTypeSetFailed(msg);
                break;
            case 10048: // GetMainVideoStreamType
                if (ok) callback.onResolutionParsed(msg); else callback.onResolutionParseFailed(msg);
                break;
            case 10078: // GetAudioVolume
                if (ok) callback.onVolumeGetSucceeded(msg); else callback.onVolumeGetFailed(msg);
                break;
            case 10117: // PTZAddPresetPoint
                if (ok) callback.onPresetCommandHandled(msg); else callback.onAddPresetPointFailed(msg);
                break;
            case 10118: // PTZDelPresetPoint
                if (ok) callback.onTourCommandHandled(msg); else callback.onPresetPointResult(msg);
                break;
            case 10120: // PTZGetPresetPointList
                if (ok) callback.onCruiseCommandHandled(msg); else callback.onRefreshRequested(msg);
                break;
            case 10121: // PTZGetCruiseMapList
                if (ok) callback.onDataForwarded(msg); else callback.onReconnectRequested(msg);
                break;
            // For these three codes only success calls back; a failed reply is dropped, so a
            // caller waiting for one gets no call.
            case 10126: // GetDevInfo
                if (ok) callback.onDevInfoReceived(msg);
                break;
            case 10127: // GetProductAllInfo
                if (ok) callback.onProductInfoReceived(msg);
                break;
            case 10128: // GetDevState
                if (ok) callback.onDevStateReceived(msg);
                break;
            case 10204: // GetMusicPlayState
                if (ok) callback.onMusicStateChanged(msg); else callback.onMusicStateFailed(msg);
                break;
            case 10205: // SetMusicPlayStart: playing, or still stopped
                if (ok) callback.onPlaybackResumed(msg); else callback.onPlaybackPaused(msg);
                break;
            case 10207: // SetMusicPlayStop: stopped, or still playing
                if (ok) callback.onStreamStopped(msg); else callback.onStreamReady(msg);
                break;
            case 10224: // SetAudioVolume
                if (ok) callback.onVolumeSetSucceeded(msg); else callback.onVolumeSetFailedToast(msg);
                break;
            case 10225: // GetNightLightState
                // The night light and LED replies likewise call back only on success.
                if (ok) callback.onCruiseIndexUpdated(msg);
                break;
            case 10227: // GetLedEnableState
                if (ok) callback.onPresetIndexUpdated(msg);
                break;
            case 10237: // CheckDuplexVoice
                if (ok) callback.onTalkModeChanged(msg); else callback.onTalkModeFailed(msg);
                break;
            case Constants.REQ_OPEN_TALK:
                if (ok) callback.onTalkStarted(msg); else callback.onTalkStartFailed(msg);
                break;
            case Constants.REQ_CLOSE_TALK:
                if (ok) callback.onTalkStopped(msg); else callback.onTalkStopFailed(msg);
                break;
            case Constants.REQ_OPEN_AUDIO:
                if (ok) callback.onAudioStarted(msg); else callback.onAudioStartFailed(msg);
                break;
            case Constants.REQ_CLOSE_AUDIO:
                if (ok) callback.onAudioStopped(msg); else callback.onAudioStopFailed(msg);
                break;
            case Constants.REQ_SET_IR: // arg2 = the IrMode ordinal: CLOSE, OPEN, AUTO, SCHEDULE
                // arg2 picks the pair of methods before the result picks one of them; 3 and any
                // other value outside 0 to 2 take the last branch.
                if (msg.arg2 == 0) {
                    if (ok) callback.onInfraredOff(msg); else callback.onInfraredCloseFailed(msg);
                } else if (msg.arg2 == 1) {
                    if (ok) callback.onInfraredOn(msg); else callback.onInfraredOpenFailed(msg);
                } else if (msg.arg2 == 2) {
                    if (ok) callback.onInfraredModeAuto(msg); else callback.onInfraredRestore(msg);
                } else {
                    if (ok) callback.onInfraredScheduled(msg); else callback.onNightVisionOpenFailed(msg);
                }
                break;
            // The account, Wi-Fi, cloud, SD card and Dropbox requests follow the same success and
            // failure pattern, and obj carries whatever the sender put there.
            case Constants.REQ_CHANGE_ACCOUNT:
                if (ok) callback.onChangeUsernameAndPwdTogetherSuccess(msg); else callback.onChangeUsernameAndPwdTogetherFail(msg);
                break;
            case Constants.REQ_SET_WIFI:
                if (ok) callback.onSetWifiSuccess(msg); else callback.onSetWifiFail(msg);
                break;
            case Constants.REQ_GET_CLOUD_CONFIG:
                if (ok) callback.onGetCloudConfigSucc(msg); else callback.onGetCloudConfigFail(msg);
                break;
            case Constants.REQ_SET_CLOUD_CONFIG:
                if (ok) callback.onSetCloudConfigSucc(msg); else callback.onSetCloudConfigFail(msg);
                break;
            case Constants.REQ_SET_SD_RECORD_PATH:
                if (ok) callback.onSetSDCardRecordPathSucc(msg); else callback.onSetSDCardRecordPathFail(msg);
                break;
            case Constants.REQ_SET_DROPBOX_TOKEN:
                if (ok) callback.onSetDropboxTokenSucc(msg); else callback.onSetDropboxTokenFail(msg);
                break;
            // An unknown request code is dropped, just like an unknown task code.
            default:
                break;
        }
    }
}
