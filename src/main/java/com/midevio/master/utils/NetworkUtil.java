/*
 * Answers whether the device has a connected active network, from ConnectivityManager; a missing
 * service counts as not connected.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks.
 */
public class NetworkUtil {

    /**
     * True when a network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network counts; another network that is up but not active is not
        // considered.
        return info != null && info.isConnected();
    }
}
