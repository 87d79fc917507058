/*
 * Fetches the latest version and, on success, stores it in AppContext.versionInfo before the
 * message goes out, so the handler can read it there or from obj.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;

import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.data.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

// Asks the cloud for the app's latest version. All its messages carry arg1 36: 1243 with
// AppContext.versionInfo set, the errorCode's code, or 1263 when nothing came back.
public class UpdateCheckTask implements Runnable {
    private final Handler handler;

    public UpdateCheckTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        String reply = CloudApi.getLatestVersion();
        // Message.obtain with the handler sets the target and the no-answer code at once; that
        // code is kept when the reply is null or empty.
        Message msg = Message.obtain(handler, 1263);
        msg.arg1 = 36;
        if (reply != null && reply.length() > 0) {
            try {
                JSONObject json = new JSONObject(reply);
                msg.what = CloudApi.resultCode(json.optString("errorCode", ""));
                if (msg.what == 1243) {
                    // A missing data, versionCode or versionName throws, so the message becomes
                    // 1244 and AppContext.versionInfo keeps its earlier value.
                    JSONObject data = json.getJSONObject("data");
                    AppContext.versionInfo = new VersionInfo(data.getInt("versionCode"), data.getString("versionName"));
                    msg.obj = json;
                }
            } catch (JSONException e) {
                msg.what = 1244;
            }
        }
        msg.sendToTarget();
    }
}
