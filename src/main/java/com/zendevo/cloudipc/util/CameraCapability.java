package com.zendevo.cloudipc.util;

import android.app.NotificationManager;
import android.content.Context;

import com.zendevo.cloudipc.AppContext;
import com.zendevo.cloudipc.model.Region;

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

    // the app's notifications, set by whoever posts them; logout cancels them
    public static NotificationManager manager;

    // Forgets the signed-in account's cameras.
    public static void clear() {
        AppContext.cameraList.clear();
    }

    // a text for the screen: null shows nothing, and surrounding blanks are dropped
    public static String formatText(String text) {
        return text == null ? "" : text.trim();
    }
}
