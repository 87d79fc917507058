/*
 * Reads facts about the installed app, the screen and free storage, each straight from the
 * platform on every call, with nothing cached.
 */
package com.zendevo.cloudipc.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

public class StorageUtil {
    // the installed version code, 0 when the package is unknown
    public static int getVersionCode(Context context) {
        try {
            // Flags 0 asks for no extra package details; only the version fields are read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    // {width, height} in pixels
    public static int[] getScreenSize(Activity activity) {
        // The size follows the current orientation, so width and height swap when the phone turns.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new int[] { metrics.widthPixels, metrics.heightPixels };
    }

    // the installed version name, "" when the package is unknown
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // bytes free on the storage where pictures and recordings go
    public static long getAvailableSize() {
        // StatFs reads the numbers at the time of the call, so each call gives the free space as
        // it is then.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
