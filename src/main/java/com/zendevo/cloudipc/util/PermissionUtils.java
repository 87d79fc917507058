/*
 * Checks runtime permissions for an activity and asks the system only for the ones not yet
 * granted.
 */
package com.zendevo.cloudipc.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    // True when every permission is granted already; otherwise asks for the missing ones and
    // returns false: the answer comes to the activity's onRequestPermissionsResult.
    public static boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty permissions array also lands here and returns true without any request.
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing permissions go to the system request, so the result lists just those,
        // in the order they were given.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }
}
