package com.zendevo.cloudipc.util;

import android.app.Activity;
import android.content.Intent;

// Opens a screen, closing the one it is opened from when asked.
public class ActivityNavigator {
    public static void start(Activity activity, Class<?> screen, boolean finishCaller) {
        activity.startActivity(new Intent(activity, screen));
        if (finishCaller) {
            activity.finish();
        }
    }
}
