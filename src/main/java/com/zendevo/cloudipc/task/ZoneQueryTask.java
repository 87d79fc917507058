/*
 * Blocks the thread that runs it on the cloud zone query for the username; CloudReply then
 * delivers the answer to the handler with 16 as the tag.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.cloud.CloudApi;

// Asks the cloud which zone the account lives in: 1243 with arg1 16, obj = {"data": {exists, status, zone}}.
public class ZoneQueryTask implements Runnable {
    private final String username;
    private final Handler handler;

    public ZoneQueryTask(Context context, String username, Handler handler) {
        this.username = username;
        this.handler = handler;
    }

    @Override
    public void run() {
        CloudReply.send(handler, CloudApi.queryZone(username), 16);
    }
}
