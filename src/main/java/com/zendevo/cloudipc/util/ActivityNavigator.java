package com.zendevo.cloudipc.util;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;
import java.util.Map;

// Starts the app's screens.
public class ActivityNavigator {

    // Starts the screen with the extras; finishCaller closes the screen that starts it.
    public static void start(Activity activity, Class<?> cls, boolean finishCaller, Map<String, Serializable> extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            for (Map.Entry<String, Serializable> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        activity.startActivity(intent);
        if (finishCaller) {
            activity.finish();
        }
    }
}
