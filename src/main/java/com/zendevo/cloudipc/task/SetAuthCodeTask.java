/*
 * Calls SetSDCardRecordPath on the camera's handle and passes both the result and the SD error
 * back; arg1 REQ_SET_SD_RECORD_PATH names the request.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;

// The first step of handing the camera its Dropbox authorization: the camera records onto its SD
// card, from where it uploads. Tells the handler (what = SDK result, arg2 = the SD card's error:
// -1 no card, -3 no space, -5 recording now).
public class SetAuthCodeTask implements Runnable {
    private final Handler handler;
    private final CameraInfo camera;

    public SetAuthCodeTask(Handler handler, CameraInfo camera) {
        this.handler = handler;
        this.camera = camera;
    }

    @Override
    public void run() {
        // a new Integer: the SDK writes the error into it
        Integer sdError = new Integer(0);
        int result = FosSdkJNI.SetSDCardRecordPath(camera.getHandle(), 1500, sdError);
        // arg2 is read after the call, so it carries whatever the SDK left in sdError, and it
        // stays 0 when nothing was written.
        handler.sendMessage(handler.obtainMessage(result, Constants.REQ_SET_SD_RECORD_PATH, sdError.intValue()));
    }
}
