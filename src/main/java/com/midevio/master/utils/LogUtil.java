/*
 * Static logging switch: setDebug turns printing on or off for the whole process, and every method
 * checks it before calling Log.
 */
package com.midevio.master.utils;

import android.util.Log;

/**
 * The SDK's log, printed through android.util.Log only while the SDK's debug setting is on.
 */
public class LogUtil {
    private static final String TAG = "JSMasterSDK";
    /**
     * Off by default, so nothing is printed until setDebug(true) is called.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String msg) {
        if (debug) {
            // String.valueOf turns a null message into the text "null".
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
