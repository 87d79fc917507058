/*
 * A single instance writes boolean flags into the same preferences file that AccountManager uses.
 */
package com.zendevo.cloudipc.prefs;

import android.content.Context;

// Marks keys as set in the app's preferences file.
public class PrefsManager {
    private static PrefsManager instance;
    private final Context context;

    private PrefsManager(Context context) {
        // Keeps the application context, so the singleton does not hold on to the activity that
        // created it. Later getInstance calls ignore their argument.
        this.context = context.getApplicationContext();
    }

    public static synchronized PrefsManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsManager(context);
        }
        return instance;
    }

    public void save(String key) {
        // The value stored is always true, and commit blocks the calling thread until the write
        // finishes.
        context.getSharedPreferences("entrematicameraipc", Context.MODE_PRIVATE).edit().putBoolean(key, true).commit();
    }
}
