/*
 * Asks the cloud for the record days through PlaybackReply.data and copies the "days" array into a
 * list of strings for the handler.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// Lists the days ("yyyy-MM-dd") a camera has cloud records of: 1816 with the List<String>, 1817
// without an answer, 1818 refused.
public class RecordTimePointTask implements Runnable {
    private final Handler handler;
    private final String cameraId;

    public RecordTimePointTask(Context context, Handler handler, String cameraId) {
        this.handler = handler;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        // An expired token is reported as RECORD_DAYS_FAIL, like a refusal, whereas DayRecordTask
        // and VideoUrlTask send TOKEN_EXPIRED for it.
        JSONObject data = PlaybackReply.data(handler, CloudApi.recordDays(PlaybackReply.region(),
                AccountManager.getInstance().getAccessToken(), cameraId), Constants.RECORD_DAYS_NO_ANSWER,
                Constants.RECORD_DAYS_FAIL, Constants.RECORD_DAYS_FAIL);
        if (data == null) {
            return;
        }
        List<String> days = new ArrayList<String>();
        JSONArray list = data.optJSONArray("days");
        // A missing "days" array still sends RECORD_DAYS_SUCCESS, with an empty list.
        for (int i = 0; list != null && i < list.length(); i++) {
            days.add(list.optString(i));
        }
        handler.sendMessage(handler.obtainMessage(Constants.RECORD_DAYS_SUCCESS, days));
    }
}
