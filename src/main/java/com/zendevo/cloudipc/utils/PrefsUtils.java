/*
 * Reads and writes one private SharedPreferences file by name; each call looks the file up again
 * through the context.
 */
package com.zendevo.cloudipc.utils;

import android.content.Context;
import android.content.SharedPreferences;

// The app's preferences file, which LoginActivity also writes directly.
public class PrefsUtils {
    private static final String PREFS_NAME = "entrematicameraipc";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    // Writes each key with the value at the same index: String, Boolean, Integer or Long.
    public static void put(Context context, String[] keys, Object[] values) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // values must be at least as long as keys; any extra values are ignored.
        for (int i = 0; i < keys.length; i++) {
            Object value = values[i];
            if (value instanceof Boolean) {
                editor.putBoolean(keys[i], (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(keys[i], (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(keys[i], (Long) value);
            } else {
                // Anything else, a Float included, is stored as its toString text, so it must be
                // read back with the String get.
                editor.putString(keys[i], value == null ? null : value.toString());
            }
        }
        // commit writes to disk before it returns, on the calling thread.
        editor.commit();
    }
}
