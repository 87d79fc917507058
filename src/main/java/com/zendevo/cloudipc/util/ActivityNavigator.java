/*
 * Static helpers that start activities with Serializable extras, read the system brightness, and
 * override the brightness of one window.
 */
package com.zendevo.cloudipc.util;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

// Starts the app's screens, and sets the screen's brightness.
public class ActivityNavigator {

    // Starts the screen with the extras; finishCaller closes the screen that starts it.
    public static void start(Activity activity, Class<?> cls, boolean finishCaller, Map<String, Serializable> extras) {
        Intent intent = new Intent(activity, cls);
        // A null map starts the screen with no extras.
        if (extras != null) {
            for (Map.Entry<String, Serializable> extra : extras.entrySet()) {
                intent.putExtra(extra.getKey(), extra.getValue());
            }
        }
        activity.startActivity(intent);
        if (finishCaller) {
            // Runs after startActivity, so the new screen is already requested when the caller
            // closes.
            activity.finish();
        }
    }

    // the same with no extras
    public static void start(Activity activity, Class<?> cls, boolean finishCaller) {
        start(activity, cls, finishCaller, null);
    }

    // 1 when the system sets the brightness by itself
    public static int getBrightnessMode(Activity activity) {
        // Falls back to 0, manual, when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
    }

    // the system's brightness, 0 to 255
    public static int getBrightness(Activity activity) {
        // Falls back to 255 when the setting is absent.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    // this screen's brightness, 0 to 1
    public static void setBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Only this window changes; the system setting stays as it was.
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }

    // back to the system brightness saved with getBrightness
    public static void restoreBrightness(Activity activity, int brightness) {
        // Scales the 0 to 255 range down to the window's 0 to 1 range: 128 becomes about 0.50.
        setBrightness(activity, brightness / 255f);
    }

    public static boolean isChineseLanguage() {
        // Matches any Chinese locale by language code alone, whatever the country.
        return Locale.getDefault().getLanguage().equals("zh");
    }
}
