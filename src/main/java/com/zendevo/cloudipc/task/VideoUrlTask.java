/*
 * Requests the play address through PlaybackReply.data, which reports every failure itself, and
 * sends the "url" field only on success.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;

import org.json.JSONObject;

// Gets the address that plays a camera's record from a start second (epoch): 1813 with the address,
// which holds that second; 1814 without an answer, 1815 refused, 1822 when the access token has expired.
public class VideoUrlTask implements Runnable {
    private final Handler handler;
    private final String cameraId;
    private final long startTime;

    public VideoUrlTask(Context context, Handler handler, String cameraId, long startTime) {
        this.handler = handler;
        this.cameraId = cameraId;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Expiry uses the shared TOKEN_EXPIRED code, as DayRecordTask does, so one handler can
        // react to it for both requests.
        JSONObject data = PlaybackReply.data(handler, CloudApi.playUrl(PlaybackReply.region(),
                AccountManager.getInstance().getAccessToken(), cameraId, startTime), Constants.VIDEO_URL_NO_ANSWER,
                Constants.VIDEO_URL_FAIL, Constants.TOKEN_EXPIRED);
        if (data != null) {
            // A reply without "url" still counts as success and sends "" as the address.
            handler.sendMessage(handler.obtainMessage(Constants.VIDEO_URL_SUCCESS, data.optString("url")));
        }
    }
}
