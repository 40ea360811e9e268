/*
 * Returns one id per app install: the first call makes a random one and stores it, later calls
 * read it back.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id made by the SDK when the IMEI is unavailable: made once, then kept in preferences.
 */
public class JSUniqueIDUtil {
    private static final String PREFS_NAME = "jsmaster_unique_id";
    private static final String KEY_UNIQUE_ID = "unique_id";

    /**
     * synchronized so two threads calling at once cannot each make and store a different id.
     */
    public static synchronized String getUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_UNIQUE_ID, null);
        if (id == null || id.length() == 0) {
            // A random UUID without its four hyphens, i.e. 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UNIQUE_ID, id).apply();
        }
        return id;
    }
}
