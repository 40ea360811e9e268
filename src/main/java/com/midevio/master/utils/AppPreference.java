/*
 * Wraps one SharedPreferences file as a process-wide instance that init creates and instance()
 * returns; init must run before any write.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences; JSMasterApplication gives it the context with init.
 */
public class AppPreference {
    private static final String PREFS_NAME = "jsmaster_sdk";
    private static AppPreference appPreference;

    private final SharedPreferences preferences;

    private AppPreference(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        // The application context keeps the preferences from holding an activity; calling init
        // again replaces the instance.
        appPreference = new AppPreference(context.getApplicationContext());
    }

    /**
     * The instance made by init (null before it).
     */
    public static AppPreference instance() {
        return appPreference;
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the caller is not blocked.
        preferences.edit().putString(key, value).apply();
    }
}
