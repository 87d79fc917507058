/*
 * Calls GetCloudConfig on the camera's handle, optionally re-reading it. On success it copies the
 * SDK structure into a CloudConfig that becomes AppContext.cloudConfig, which
 * SetDropboxEnabledTask later reads.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.fos.sdk.FosCloudConfig;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.entity.CloudConfig;
import com.zendevo.cloudipc.model.CameraInfo;

// Reads the camera's Dropbox settings into AppContext.cloudConfig and tells the handler (what = SDK
// result, obj = the config). Continued, it reads again while the account's size is not known yet.
public class GetCloudConfigTask implements Runnable {
    private final Handler handler;
    private final CameraInfo camera;
    private final boolean isContinue;

    public GetCloudConfigTask(Handler handler, CameraInfo camera, boolean isContinue) {
        this.handler = handler;
        this.camera = camera;
        this.isContinue = isContinue;
    }

    @Override
    public void run() {
        FosCloudConfig config = new FosCloudConfig();
        int result = FosSdkJNI.GetCloudConfig(camera.getHandle(), 1500, config);
        // Allows at most five re-reads, one second apart, stopping early once quota is non-zero or
        // a read fails. If quota stays 0, the camera is read six times over about five seconds and
        // the last quota-0 result is still sent as OK.
        for (int i = 0; isContinue && result == FosSdkJNI.OK && config.quota == 0 && i < 5; i++) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt ends the waiting, and the last result read is the one used.
                break;
            }
            result = FosSdkJNI.GetCloudConfig(camera.getHandle(), 1500, config);
        }
        CloudConfig cloudConfig = null;
        if (result == FosSdkJNI.OK) {
            cloudConfig = new CloudConfig();
            cloudConfig.enable = config.enable;
            cloudConfig.quota = config.quota;
            cloudConfig.used = config.used;
            cloudConfig.state = config.state;
            cloudConfig.authUrl = config.authUrl;
            AppContext.cloudConfig = cloudConfig;
        }
        // On failure obj is null and AppContext.cloudConfig keeps its earlier value; arg1
        // REQ_GET_CLOUD_CONFIG tells the handler which request answered.
        handler.sendMessage(handler.obtainMessage(result, Constants.REQ_GET_CLOUD_CONFIG, 0, cloudConfig));
    }
}
