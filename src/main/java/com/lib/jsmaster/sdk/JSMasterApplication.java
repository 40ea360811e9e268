/*
 * At process start, before any activity exists, AppPreference gets the application context it
 * needs for later preference reads.
 */
package com.lib.jsmaster.sdk;

import android.app.Application;

import com.midevio.master.utils.AppPreference;

/**
 * The SDK's Application: gives the SDK's preferences their context when the process starts.
 */
public class JSMasterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreference.init(this);
    }
}
