/*
 * Stores the Application object in a static field in onCreate, so getInstance returns null before
 * that. It also holds a HashMap with no locking, in which a put replaces a key's old value and a
 * get of an absent key returns null.
 */
package com.zendevo.cloudipc;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

// The application: an app-wide key/value store for values handed from one screen to another.
public class GlobalApp extends Application {
    private static GlobalApp instance;
    private final Map<String, Object> values = new HashMap<String, Object>();

    public static GlobalApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }
}
