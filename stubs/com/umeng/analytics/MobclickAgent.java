/*
 * Stand-in for the analytics SDK, which reports to an outside service. It keeps nothing and sends
 * nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    // the SDK saves its pending reports before the app kills its process
    public static void onKillProcess(Context context) {
    }
}
