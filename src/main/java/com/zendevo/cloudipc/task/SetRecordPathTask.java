/*
 * Passes the code to SetDropboxToken over the camera's handle with 10000 as its last argument,
 * where the other SDK calls here pass 1500. arg1 REQ_SET_DROPBOX_TOKEN names the request, and no
 * object goes with it.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;

// Hands the camera the Dropbox authorization code, which it trades for its token, and tells the
// handler (what = SDK result).
public class SetRecordPathTask implements Runnable {
    private final Handler handler;
    private final CameraInfo camera;
    private final String authCode;

    public SetRecordPathTask(Handler handler, CameraInfo camera, String authCode) {
        this.handler = handler;
        this.camera = camera;
        this.authCode = authCode;
    }

    @Override
    public void run() {
        int result = FosSdkJNI.SetDropboxToken(camera.getHandle(), authCode, 10000);
        handler.sendMessage(handler.obtainMessage(result, Constants.REQ_SET_DROPBOX_TOKEN, 0));
    }
}
