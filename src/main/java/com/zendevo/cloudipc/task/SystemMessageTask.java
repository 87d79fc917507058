/*
 * Reads and sorts the messages on the calling thread, then posts a single runnable to the main
 * looper. That runnable replaces AppContext.systemMessages and only then notifies the handler, so
 * the screen hears of the list after it is filled.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.DeviceInfo;
import com.zendevo.cloudipc.model.Region;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

// Fetches the account's system messages into AppContext.systemMessages, newest first: 1845 when
// there are some, 1846 when there are none or the cloud failed.
public class SystemMessageTask implements Runnable {
    private final Handler handler;

    public SystemMessageTask(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        AccountManager account = AccountManager.getInstance();
        // A missing region falls back to Region.COM.
        Region region = account.getRegion() == null ? Region.COM : account.getRegion();
        String reply = CloudApi.systemMessages(region, account.getOpenId(), account.getAccessToken());
        final List<DeviceInfo> messages = new ArrayList<DeviceInfo>();
        // Any code other than 1243 leaves the list empty, which ends in 1846.
        if (CloudReply.code(reply) == 1243) {
            try {
                JSONArray list = new JSONObject(reply).getJSONObject("data").getJSONArray("messages");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    messages.add(new DeviceInfo(item.getString("deviceId"), item.getString("messageId"),
                            item.getLong("time"), item.getString("content")));
                }
            } catch (JSONException e) {
                // One malformed message throws away all of them, so the screen gets 1846 rather
                // than a partial list.
                messages.clear();
            }
        }
        Collections.sort(messages, new Comparator<DeviceInfo>() {
            @Override
            public int compare(DeviceInfo a, DeviceInfo b) {
                // The arguments are swapped for descending order: times 100 and 200 sort as 200,
                // then 100.
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        // the list is filled on the main thread, where the screens read it
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The list is cleared and refilled in place rather than replaced, so any code
                // holding the list object sees the new content.
                AppContext.systemMessages.clear();
                AppContext.systemMessages.addAll(messages);
                if (handler != null) {
                    handler.sendEmptyMessage(messages.isEmpty() ? 1846 : 1845);
                }
            }
        });
    }
}
