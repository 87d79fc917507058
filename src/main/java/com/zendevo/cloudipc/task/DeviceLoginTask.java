/*
 * Sends 1681 before any network work, then calls the cloud's bind with the camera's details. It
 * checks two errorCodes itself and hands the reply to CloudReply.send for every other outcome. On
 * success, the deviceId from the reply's data is stored on the camera.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.Region;

import org.json.JSONException;
import org.json.JSONObject;

// Binds the camera to the cloud account: 1681 when it starts, then 1243 with the reply, 1304 when
// the account has the camera already, 1389 when another account holds it, or the cloud's failure
// code (1320-1325 for the session). connectType says how the camera is reached: 1 by its host
// name, which then goes as its address.
public class DeviceLoginTask implements Runnable {
    private final Handler handler;
    private final CameraInfo camera;
    private final int connectType;

    public DeviceLoginTask(Context context, Handler handler, CameraInfo camera, int connectType) {
        this.handler = handler;
        this.camera = camera;
        this.connectType = connectType;
    }

    @Override
    public void run() {
        handler.sendEmptyMessage(1681);
        AccountManager account = AccountManager.getInstance();
        Region region = account.getRegion() == null ? Region.COM : account.getRegion();
        // With connectType 1 the domain goes in the address field instead of the ip; the port is
        // the same either way.
        String reply = CloudApi.bindDevice(region, account.getOpenId(), account.getAccessToken(), camera.getUid(),
                camera.getName(), camera.getUserName(), camera.getPassword(),
                connectType == 1 ? camera.getDomain() : camera.getIp(), camera.getPort(), camera.getMac(),
                camera.getDeviceType());
        try {
            // A null reply gives "" here and falls through, so CloudReply.send reports it as 1240.
            String errorCode = reply == null ? "" : new JSONObject(reply).optString("errorCode", "");
            // These two codes are answered here and the method returns, so CloudReply never sends
            // a second message for them.
            if (errorCode.equals("040010")) {
                handler.sendEmptyMessage(1304);
                return;
            } else if (errorCode.equals("040020")) {
                handler.sendEmptyMessage(1389);
                return;
            }
        } catch (JSONException e) {
            // CloudReply answers 1244 for it
        }
        // send parses the reply again and returns the JSON only for 1243, which guards the
        // deviceId read below.
        JSONObject json = CloudReply.send(handler, reply, 0);
        if (json != null) {
            camera.setDeviceId(json.optJSONObject("data").optString("deviceId"));
        }
    }
}
