package com.zendevo.cloudipc.util;

import android.content.Context;

import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.model.Region;
import com.zendevo.cloudipc.task.SystemMessageTask;

// What the app may do in the signed-in account's region: the region is loaded at login and reset
// when the login screen shows.
public class CameraCapability {
    private static Region region;

    public static void load(Context context, Region accountRegion) {
        region = accountRegion;
    }

    public static void reset() {
        region = null;
    }

    // Asks the cloud for the account's latest messages once its camera list is in; the screen in
    // front hears 1845 (or 1846) when they are there.
    public static void sendUpdatePushMsg(Context context) {
        AppContext.executor.submit(new SystemMessageTask(context, AppContext.currentHandler));
    }
}
