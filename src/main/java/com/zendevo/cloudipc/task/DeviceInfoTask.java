/*
 * Asks the cloud for one camera's plan through PlaybackReply.data. Only on success does it write
 * the plan type and end time into the shared CameraInfo before sending DEVICE_INFO_SUCCESS.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;

import org.json.JSONObject;

// Gets a camera's cloud-recording plan and keeps its type and end time (ms) on the camera: 1819, or
// 1820 without an answer, 1821 refused (no plan).
public class DeviceInfoTask implements Runnable {
    private final Handler handler;
    private final CameraInfo camera;

    public DeviceInfoTask(Context context, Handler handler, CameraInfo camera) {
        this.handler = handler;
        this.camera = camera;
    }

    @Override
    public void run() {
        // An expired token is reported as DEVICE_INFO_FAIL, the same as a refusal, so this task
        // has no separate expiry message.
        JSONObject data = PlaybackReply.data(handler, CloudApi.deviceCloudInfo(PlaybackReply.region(),
                AccountManager.getInstance().getAccessToken(), camera.getUid()), Constants.DEVICE_INFO_NO_ANSWER,
                Constants.DEVICE_INFO_FAIL, Constants.DEVICE_INFO_FAIL);
        if (data == null) {
            return;
        }
        camera.setCloudType(data.optString("planType"));
        // The end time is kept as the decimal text of the long; a missing endTime becomes "0" and
        // a missing planType becomes "".
        camera.setCloudEndTime(String.valueOf(data.optLong("endTime")));
        handler.sendEmptyMessage(Constants.DEVICE_INFO_SUCCESS);
    }
}
