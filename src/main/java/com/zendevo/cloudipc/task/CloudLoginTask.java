/*
 * Reads the open id and access token that a login or CloudLoginTask2 left in AccountManager and
 * sends them to the account's cloud zone. When the cloud accepts, the returned token is stored in
 * memory only, because AccountManager does not save it.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.Region;

import org.json.JSONObject;

// Gets the account's cloud-recording token with its access token and keeps it in AccountManager.
// A handler, when given, hears 1805, or 1804 without an answer, 1806 when refused.
public class CloudLoginTask implements Runnable {
    private final Handler handler;

    public CloudLoginTask(Context context, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        AccountManager account = AccountManager.getInstance();
        // An account that has no region yet is sent to COM.
        Region region = account.getRegion() == null ? Region.COM : account.getRegion();
        String reply = CloudApi.cloudLogin(region, account.getOpenId(), account.getAccessToken());
        JSONObject json = CloudReply.send(null, reply, 0);
        if (json != null) {
            account.setToken(json.optJSONObject("data").optString("token"));
        }
        if (handler != null) {
            // A null reply counts as no answer. A reply that came back but yielded no JSON counts
            // as refused.
            handler.sendEmptyMessage(json != null ? Constants.CLOUD_LOGIN_SUCCESS
                    : reply == null ? Constants.CLOUD_LOGIN_NO_ANSWER : Constants.CLOUD_LOGIN_FAIL);
        }
    }
}
