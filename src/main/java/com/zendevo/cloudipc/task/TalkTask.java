/*
 * Calls OpenTalk or CloseTalk on the camera's handle. When a handler is given, it sends the result
 * with arg1 REQ_OPEN_TALK or REQ_CLOSE_TALK, so one handler can tell the two apart, and the camera
 * as obj.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;

// Opens or closes the camera's talk channel (the phone speaks through the camera) and tells the handler (what = SDK result).
public class TalkTask implements Runnable {
    private final CameraInfo camera;
    private final boolean open;
    private final Handler handler;

    public TalkTask(CameraInfo camera, boolean open, Handler handler) {
        this.camera = camera;
        this.open = open;
        this.handler = handler;
    }

    @Override
    public void run() {
        int result = open ? FosSdkJNI.OpenTalk(camera.getHandle(), 1500) : FosSdkJNI.CloseTalk(camera.getHandle(), 1500);
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(result, open ? Constants.REQ_OPEN_TALK : Constants.REQ_CLOSE_TALK, 0, camera));
        }
    }
}
