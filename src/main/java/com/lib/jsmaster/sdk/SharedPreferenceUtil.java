/*
 * Keeps boolean flags in one private preferences file named by PREFS_NAME. apply() writes to disk
 * in the background, but a read in the same process right afterwards already sees the new value.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags the SDK keeps between runs, such as the accepted user agreement.
 */
public class SharedPreferenceUtil {
    private static final String PREFS_NAME = "jsmaster_preference";

    public static Boolean getPreference(Context context, String key, Boolean defValue) {
        // defValue is unboxed for getBoolean, so it must not be null.
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void savePreference(Context context, String key, Boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
