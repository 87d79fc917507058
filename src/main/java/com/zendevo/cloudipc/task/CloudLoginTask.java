package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.Region;

import org.json.JSONObject;

// Gets the account's cloud-recording token with its access token and keeps it in AccountManager.
public class CloudLoginTask implements Runnable {
    public CloudLoginTask(Context context, Handler handler) {
    }

    @Override
    public void run() {
        AccountManager account = AccountManager.getInstance();
        Region region = account.getRegion() == null ? Region.COM : account.getRegion();
        JSONObject json = CloudReply.send(null, CloudApi.cloudLogin(region, account.getOpenId(), account.getAccessToken()), 0);
        if (json != null) {
            account.setToken(json.optJSONObject("data").optString("token"));
        }
    }
}
