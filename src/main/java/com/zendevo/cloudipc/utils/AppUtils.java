/*
 * Forwards to StorageUtil.getVersionCode, so both give the same number, 0 for an unknown package.
 */
package com.zendevo.cloudipc.utils;

import android.content.Context;

import com.zendevo.cloudipc.util.StorageUtil;

public class AppUtils {
    // the installed version code (StorageUtil reads it)
    public static int getVersionCode(Context context) {
        return StorageUtil.getVersionCode(context);
    }
}
