/*
 * Wraps the application's ConnectivityManager for MainActivity: the two getters query the active
 * network on each call, and a connectivity broadcast receiver posts a report of both answers to
 * the activity on the main thread.
 */
package com.quavalin.cs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells MainActivity whether a network is up and whether it is Wi-Fi, and reports every
 * connectivity change to activity.onNetworkStatusChanged on the main thread.
 */
public class NetworkManager {
    /**
     * Kept for the manager's lifetime; both getters query it afresh, so their answers never go
     * stale.
     */
    private final ConnectivityManager connectivity;

    /**
     * Registers for connectivity changes on the activity, so the registration ends with it. The
     * service comes from the application, as ConnectivityManager may keep the context it is got
     * from.
     */
    public NetworkManager(final MainActivity activity) {
        connectivity = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final Handler main = new Handler(Looper.getMainLooper());
        // The state is read when the post runs, not when the broadcast arrives, so each report
        // carries the state at the time it runs.
        final Runnable report = new Runnable() {
            @Override
            public void run() {
                activity.onNetworkStatusChanged(isAvailable(), isWifi());
            }
        };
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Posted, not called: registering may hand over the sticky broadcast at once,
                // while the activity is still in onCreate and has no preloader yet.
                main.post(report);
            }
        };
        // CONNECTIVITY_ACTION is sticky, so registering delivers the current state once right
        // away, which gives the activity an initial report.
        activity.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * True when the active network is connected.
     */
    public boolean isAvailable() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the active network is connected and is Wi-Fi.
     */
    public boolean isWifi() {
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // Ethernet or mobile connections give true from isAvailable but false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
