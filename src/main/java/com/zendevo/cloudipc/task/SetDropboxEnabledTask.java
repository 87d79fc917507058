/*
 * Calls SetCloudConfig with only the enable flag. AppContext.cloudConfig must already be set, as
 * GetCloudConfigTask does, before this runs. arg1 REQ_SET_CLOUD_CONFIG names the request.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;

// Writes AppContext.cloudConfig's Dropbox switch to the camera and tells the handler (what = SDK result).
public class SetDropboxEnabledTask implements Runnable {
    private final Handler handler;
    private final CameraInfo camera;

    public SetDropboxEnabledTask(Handler handler, CameraInfo camera) {
        this.handler = handler;
        this.camera = camera;
    }

    @Override
    public void run() {
        int result = FosSdkJNI.SetCloudConfig(camera.getHandle(), AppContext.cloudConfig.enable, 1500);
        handler.sendMessage(handler.obtainMessage(result, Constants.REQ_SET_CLOUD_CONFIG, 0));
    }
}
