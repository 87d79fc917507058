/*
 * Hands a URL to whichever app handles ACTION_VIEW for it.
 */
package com.zendevo.cloudipc.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

// Opens a web page in the phone's browser.
public class BrowserUtils {
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when the context is not an activity, such as the application context; without it
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
