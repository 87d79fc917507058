/*
 * Builds a one-day window in epoch seconds and asks the cloud for it through PlaybackReply.data,
 * which already reports no answer, refusal or token expiry. It then turns the "records" array into
 * CloudRecord objects for the handler.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CloudRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

// Lists a camera's cloud records of one day (the month 0-based, as Calendar.MONTH): 1808 with the
// List<CloudRecord>, 1809 for a day without records or a refusal, 1807 without an answer, 1822 when
// the access token has expired.
public class DayRecordTask implements Runnable {
    private final Handler handler;
    private final String cameraId;
    private final int year;
    private final int month;
    private final int day;

    public DayRecordTask(Context context, Handler handler, String cameraId, int year, int month, int day) {
        this.handler = handler;
        this.cameraId = cameraId;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void run() {
        Calendar date = Calendar.getInstance();
        // clear() drops the current time of day, so begin is local midnight of the requested day,
        // not the moment the task runs.
        date.clear();
        date.set(year, month, day);
        long begin = date.getTimeInMillis() / 1000;
        // Adding a calendar day rather than 86400 seconds follows local time: end - begin is 86400
        // on an ordinary day but 82800 or 90000 on a day when the clocks change.
        date.add(Calendar.DAY_OF_MONTH, 1);
        long end = date.getTimeInMillis() / 1000;
        JSONObject data = PlaybackReply.data(handler, CloudApi.dayRecords(PlaybackReply.region(),
                AccountManager.getInstance().getAccessToken(), cameraId, begin, end), Constants.DAY_RECORD_NO_ANSWER,
                Constants.DAY_RECORD_FAIL, Constants.TOKEN_EXPIRED);
        if (data == null) {
            return;
        }
        List<CloudRecord> records = new ArrayList<CloudRecord>();
        JSONArray list = data.optJSONArray("records");
        // A missing "records" array gives an empty list, which is handled below like a refusal.
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            CloudRecord record = new CloudRecord();
            // optLong gives 0 for a missing or non-numeric time.
            record.setStartTime(item.optLong("startTime"));
            record.setEndTime(item.optLong("endTime"));
            records.add(record);
        }
        // A successful reply with no records sends the same DAY_RECORD_FAIL as a refusal, so the
        // screen cannot tell the two apart.
        if (records.isEmpty()) {
            handler.sendEmptyMessage(Constants.DAY_RECORD_FAIL);
        } else {
            handler.sendMessage(handler.obtainMessage(Constants.DAY_RECORD_SUCCESS, records));
        }
    }
}
