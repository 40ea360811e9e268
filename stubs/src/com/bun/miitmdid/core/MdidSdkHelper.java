/*
 * Stand-in for com.bun.miitmdid.core.MdidSdkHelper of the MSA identifier SDK.
 * A plain stand-in: this device has no identifier service.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Entry point of the identifier SDK.
 */
public class MdidSdkHelper {
    /** The SDK's code for a device without an identifier service. */
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    /**
     * Reports OnSupport(false, null) to listener at once, on the calling thread, and returns a
     * non-zero code.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
