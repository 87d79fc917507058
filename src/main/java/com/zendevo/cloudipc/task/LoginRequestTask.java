/*
 * Hands the login reply to CloudReply.send with flow 0 and drops the returned JSON. The result
 * therefore travels only through the handler message, and a null handler means nobody hears of it.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.Region;

// Logs the account in on its region: 1243 with arg1 0, obj = {"data": {openId, accessToken, ...}}.
public class LoginRequestTask implements Runnable {
    private final String username;
    private final String password;
    private final Region region;
    private final Handler handler;

    public LoginRequestTask(Context context, String username, String password, Region region, Handler handler) {
        this.username = username;
        this.password = password;
        this.region = region;
        this.handler = handler;
    }

    @Override
    public void run() {
        CloudReply.send(handler, CloudApi.login(region, username, password), 0);
    }
}
