/*
 * Stand-in for com.flamingo.sdk.access.GPApiFactory of the Guopan channel SDK.
 * A plain stand-in: only the members that com.lib.csmaster.sdk.ChannelGuopan uses.
 */
package com.flamingo.sdk.access;

import android.content.Context;

/**
 * Keeps the one IGPApi instance of the process.
 */
public class GPApiFactory {
    private static IGPApi api;

    private GPApiFactory() {
    }

    /**
     * Hands the instance to callback at once, on the calling thread.
     */
    public static void getGPApiForMarshmellow(Context context, Callback callback) {
        callback.onCallBack(getGPApi());
    }

    public static synchronized IGPApi getGPApi() {
        if (api == null) {
            api = new GPApiStandIn();
        }
        return api;
    }
}
