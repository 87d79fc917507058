/*
 * Runs on a worker thread: reads the camera's push server, passes its host and grant id to the
 * SDK, and always reports back with exactly one message that carries the camera.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CloudServerInfo;

// Gives the camera its push server (the push grant of the purchase page). obj = the camera: 1166
// when the camera took it, 1167 when it did not or the camera has none.
public class WifiConfigTask implements Runnable {
    private final Handler handler;
    private final CameraInfo camera;

    public WifiConfigTask(Context context, Handler handler, CameraInfo camera) {
        this.handler = handler;
        this.camera = camera;
    }

    @Override
    public void run() {
        CloudServerInfo push = camera.getPushServer();
        // Starts as the failure code, so a missing push server and an SDK result other than OK
        // both end as 1167 without a second branch.
        int what = Constants.PUSH_SERVER_FAIL;
        if (push != null && FosSdkJNI.SetPushServerInfo(camera.getHandle(), 5000, push.getHost(),
                push.getGrantId()) == FosSdkJNI.OK) {
            what = Constants.PUSH_SERVER_SUCCESS;
        }
        handler.sendMessage(handler.obtainMessage(what, camera));
    }
}
