/*
 * Wraps the SDK's private SharedPreferences file behind a lazy singleton and a static application
 * Context. init must run before get or put, because prefs() dereferences appContext. put picks the
 * typed editor method from the value's runtime class and writes with apply, so the change shows in
 * memory at once and reaches disk asynchronously.
 */
package com.landatec.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. init(Context) is called once by the SDK's caller before use.
 */
public class PreferencesHelper {

    private static final String NAME = "landatec_ads";
    private static PreferencesHelper instance;
    private static Context appContext;

    public static void init(Context context) {
        // Keeps the application context rather than the one passed, so an Activity passed in is
        // not held past its life.
        appContext = context.getApplicationContext();
    }

    public static PreferencesHelper getInstance() {
        if (instance == null) {
            instance = new PreferencesHelper();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Reads a String, Integer, Long, Float or Boolean stored under key.
     */
    public <T> T get(String key, T defaultValue, Class<T> type) {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        // getAll returns the stored object as it is; type.cast throws ClassCastException when the
        // stored kind differs, e.g. an Integer read with Long.class.
        return type.cast(prefs.getAll().get(key));
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Any other object is stored as its toString(); a null value makes putString remove
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
