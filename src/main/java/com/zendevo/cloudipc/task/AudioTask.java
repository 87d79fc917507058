/*
 * Made with a camera, a direction and an optional handler, then run once. The SDK call uses the
 * camera's current handle, so the camera must already be logged in.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;

// Opens or closes the camera's sound (the phone listens) and tells the handler (what = SDK result).
public class AudioTask implements Runnable {
    private final CameraInfo camera;
    private final boolean open;
    private final Handler handler;

    public AudioTask(CameraInfo camera, boolean open, Handler handler) {
        this.camera = camera;
        this.open = open;
        this.handler = handler;
    }

    @Override
    public void run() {
        int result = open ? FosSdkJNI.OpenAudio(camera.getHandle(), 1500) : FosSdkJNI.CloseAudio(camera.getHandle(), 1500);
        if (handler != null) {
            // arg1 tells an open apart from a close, so one handler can serve both. With a null
            // handler the result is dropped.
            handler.sendMessage(handler.obtainMessage(result, open ? Constants.REQ_OPEN_AUDIO : Constants.REQ_CLOSE_AUDIO, 0, camera));
        }
    }
}
