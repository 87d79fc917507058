/*
 * Runs the grant activation in two steps. First it sends the cloud request with the account's
 * cloud token. Then, only when the cloud answered without an error code, it makes the SDK call
 * that gives the camera the server host, grant, user tag and stream. The camera's cloud server
 * info and the cloud token, which CloudLoginTask fetches, must both be in place before run. Every
 * path ends in exactly one message whose obj is the camera.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CloudServerInfo;

import org.json.JSONException;
import org.json.JSONObject;

// Activates the grant of the purchase page (the camera's cloud server) at the cloud, then gives it
// to the camera. obj = the camera: 1828 activated, 1829 not; a grant the cloud refuses: 1392 it does
// not exist, 1393 it is not this camera's, 1394 it cannot be activated; other cloud errors as
// CloudApi.resultCode.
public class CloudActivateTask implements Runnable {
    /**
     * Error codes the activation request can return; each is compared as text.
     */
    static final String ERR_GRANT_NOT_EXISTS = "040010";
    static final String ERR_GRANT_NOT_MATCH = "040011";
    static final String ERR_GRANT_CANNOT_ACTIVATE = "040012";

    private final Handler handler;
    private final CameraInfo camera;

    public CloudActivateTask(Context context, Handler handler, CameraInfo camera) {
        this.handler = handler;
        this.camera = camera;
    }

    @Override
    public void run() {
        CloudServerInfo server = camera.getCloudServer();
        String reply = CloudApi.activateGrant(PlaybackReply.region(), AccountManager.getInstance().getToken(),
                camera.getDeviceId(), camera.getStreamId(), server.getGrantId(), server.getUserTag());
        // Stays ACTIVATE_FAIL when the cloud gave no reply at all.
        int what = Constants.ACTIVATE_FAIL;
        if (reply != null) {
            try {
                String errorCode = new JSONObject(reply).optString("errorCode", "");
                // A reply with no errorCode field counts as accepted, because optString then falls
                // back to "".
                if (errorCode.length() == 0) {
                    int result = FosSdkJNI.SetCloudServerInfo(camera.getHandle(), 5000, server.getHost(),
                            server.getGrantId(), server.getUserTag(), camera.getStreamId());
                    // Success needs both the cloud and the camera to accept the grant.
                    what = result == FosSdkJNI.OK ? Constants.ACTIVATE_SUCCESS : Constants.ACTIVATE_FAIL;
                } else if (ERR_GRANT_NOT_EXISTS.equals(errorCode)) {
                    what = Constants.GRANT_NOT_EXISTS;
                } else if (ERR_GRANT_NOT_MATCH.equals(errorCode)) {
                    what = Constants.GRANT_NOT_MATCH;
                } else if (ERR_GRANT_CANNOT_ACTIVATE.equals(errorCode)) {
                    what = Constants.GRANT_CANNOT_ACTIVATE;
                } else {
                    what = CloudApi.resultCode(errorCode);
                }
            } catch (JSONException e) {
                what = 1244;
            }
        }
        handler.sendMessage(handler.obtainMessage(what, camera));
    }
}
