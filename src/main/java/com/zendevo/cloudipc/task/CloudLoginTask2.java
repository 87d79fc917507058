/*
 * Sends the saved open id and refresh token to the cloud. On a good answer it writes the new
 * tokens and expiry into AccountManager and saves them, so they survive a restart.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;

import org.json.JSONObject;

// Renews the account's access and refresh tokens with its refresh token and saves them: 1811, or
// 1810 without an answer, 1812 when refused.
public class CloudLoginTask2 implements Runnable {
    private final Context context;
    private final Handler handler;

    public CloudLoginTask2(Context context, Handler handler) {
        // Keeps only the application context, since saveAccount needs a context later.
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    @Override
    public void run() {
        AccountManager account = AccountManager.getInstance();
        JSONObject data = PlaybackReply.data(handler, CloudApi.refreshToken(PlaybackReply.region(), account.getOpenId(),
                account.getRefreshToken()), Constants.TOKEN_NO_ANSWER, Constants.TOKEN_FAIL, Constants.TOKEN_FAIL);
        // The handler and the failure codes were already passed to PlaybackReply.data;
        // TOKEN_SUCCESS is not sent on this path.
        if (data == null) {
            return;
        }
        account.setAccessToken(data.optString("accessToken"));
        account.setRefreshToken(data.optString("refreshToken"));
        // -1 when the answer has no expiresIn, the same value restore uses when nothing is saved.
        account.setExpiresIn(data.optInt("expiresIn", -1));
        account.saveAccount(context);
        handler.sendEmptyMessage(Constants.TOKEN_SUCCESS);
    }
}
