/*
 * Sends the new name for a uid to the cloud and answers with one of two messages. On success it
 * carries the uid and name back in a ModifyInfo, so the screen can update its own copy.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.ModifyInfo;
import com.zendevo.cloudipc.model.Region;

// Renames a camera in the cloud: 1701 with the ModifyInfo when it is saved, 1702 otherwise.
public class DeviceNameUpdater implements Runnable {
    private final String uid;
    private final String name;
    private final Handler handler;

    public DeviceNameUpdater(Context context, String uid, String name, Handler handler) {
        this.uid = uid;
        this.name = name;
        this.handler = handler;
    }

    @Override
    public void run() {
        AccountManager account = AccountManager.getInstance();
        Region region = account.getRegion() == null ? Region.COM : account.getRegion();
        String reply = CloudApi.renameDevice(region, account.getOpenId(), account.getAccessToken(), uid, name);
        // Every other code, including no answer (1240), unparsable text (1244) and the session
        // codes, collapses into 1702.
        if (CloudReply.code(reply) == 1243) {
            handler.obtainMessage(1701, new ModifyInfo(uid, name)).sendToTarget();
        } else {
            handler.sendEmptyMessage(1702);
        }
    }
}
