package com.zendevo.cloudipc.util;

import android.app.Activity;
import android.content.Intent;

// Opens the app's screens.
public class ActivityNavigator {

    // starts the screen; finish closes the one it is started from
    public static void start(Activity activity, Class<?> cls, boolean finish) {
        activity.startActivity(new Intent(activity, cls));
        if (finish) {
            activity.finish();
        }
    }
}
