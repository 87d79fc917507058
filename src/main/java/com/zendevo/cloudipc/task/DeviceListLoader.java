/*
 * Calls the cloud's device list with the account's open id and token and checks the reply with
 * CloudReply.code. Only on 1243 does it rebuild the list, save it through LiveVideoLauncher and
 * then publish it in AppContext.cameraList. The handler gets exactly one empty message with the
 * final code, or none when it is null.
 */
package com.zendevo.cloudipc.task;

import android.content.Context;
import android.os.Handler;

import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.cloud.CloudApi;
import com.zendevo.cloudipc.data.LiveVideoLauncher;
import com.zendevo.cloudipc.model.AccountManager;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.Region;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// Fetches the account's cameras from the cloud into AppContext.cameraList and the saved table:
// 1241 when they are in, the cloud's failure code otherwise (1240 no answer, 1320-1325 the session).
public class DeviceListLoader implements Runnable {
    private final Context context;
    private final Handler handler;

    public DeviceListLoader(Context context, Handler handler) {
        // Only the application context is kept, and that is what saveCameraList later receives.
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    @Override
    public void run() {
        AccountManager account = AccountManager.getInstance();
        // A missing region falls back to Region.COM, as in the other cloud tasks.
        Region region = account.getRegion() == null ? Region.COM : account.getRegion();
        String reply = CloudApi.deviceList(region, account.getOpenId(), account.getAccessToken());
        int code = CloudReply.code(reply);
        if (code == 1243) {
            try {
                // Every field is read with a get method, so one missing key in any device throws
                // and the whole reply becomes 1244; the saved table and AppContext.cameraList are
                // then left as they were.
                JSONArray devices = new JSONObject(reply).getJSONObject("data").getJSONArray("devices");
                ArrayList<CameraInfo> list = new ArrayList<CameraInfo>();
                for (int i = 0; i < devices.length(); i++) {
                    JSONObject device = devices.getJSONObject(i);
                    // a camera already listed keeps its session with the camera
                    CameraInfo camera = find(device.getString("uid"));
                    camera.setName(device.getString("name"));
                    camera.setUserName(device.getString("user"));
                    camera.setPassword(device.getString("password"));
                    camera.setIp(device.getString("ip"));
                    camera.setPort(device.getInt("port"));
                    camera.setMac(device.getString("mac"));
                    camera.setDeviceType(device.getInt("type"));
                    list.add(camera);
                }
                // Saving before publishing means AppContext.cameraList is replaced only once the
                // table holds the same cameras; cameras absent from the reply drop out of both.
                LiveVideoLauncher.saveCameraList(context, account.getUsername(), list);
                AppContext.cameraList = list;
                code = 1241;
            } catch (JSONException e) {
                code = 1244;
            }
        }
        if (handler != null) {
            handler.sendEmptyMessage(code);
        }
    }

    /**
     * Looks the uid up in the current AppContext.cameraList and returns that same object, so its
     * other state carries over. An unknown uid gets a fresh CameraInfo with only the uid set.
     */
    private static CameraInfo find(String uid) {
        for (CameraInfo camera : AppContext.cameraList) {
            if (camera.getUid().equals(uid)) {
                return camera;
            }
        }
        CameraInfo camera = new CameraInfo();
        camera.setUid(uid);
        return camera;
    }
}
