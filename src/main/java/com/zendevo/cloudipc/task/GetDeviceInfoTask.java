/*
 * Asks the SDK for the device description over the camera's existing handle and merges it into the
 * same CameraInfo, which is then sent back as the message object.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;

import com.fos.sdk.DevInfo;
import com.fos.sdk.FosSdkJNI;
import com.zendevo.cloudipc.Constants;
import com.zendevo.cloudipc.model.CameraInfo;

// Reads the logged-in camera's own description into it (its MAC, and its uid and name where they
// are not known yet): DEVICE_INFO_READY with the camera, 1682 when the camera does not answer.
public class GetDeviceInfoTask implements Runnable {
    private final CameraInfo camera;
    private final Handler handler;

    public GetDeviceInfoTask(CameraInfo camera, Handler handler) {
        this.camera = camera;
        this.handler = handler;
    }

    @Override
    public void run() {
        DevInfo info = new DevInfo();
        if (FosSdkJNI.GetDevInfo(camera.getHandle(), 1500, info) != FosSdkJNI.OK) {
            handler.sendEmptyMessage(1682);
            return;
        }
        // The MAC is always overwritten, while uid and name below are filled only when null or
        // empty, so values already known win over the camera's own.
        camera.setMac(info.mac);
        if (camera.getUid() == null || camera.getUid().length() == 0) {
            camera.setUid(info.uid);
        }
        if (camera.getName() == null || camera.getName().length() == 0) {
            camera.setName(info.devName);
        }
        handler.obtainMessage(Constants.DEVICE_INFO_READY, camera).sendToTarget();
    }
}
