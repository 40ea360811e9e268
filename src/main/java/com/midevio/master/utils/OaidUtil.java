/*
 * Receives the device's OAID through the MSA SDK callback and keeps it in a static field that any
 * code reads with getOaid.
 */
package com.midevio.master.utils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Keeps the OAID that the MSA SDK hands out; the SDK base registers an instance with
 * MdidSdkHelper.InitSdk.
 */
public class OaidUtil implements IIdentifierListener {
    /**
     * volatile, because the callback and the readers may run on different threads.
     */
    private static volatile String oaid = "";

    /**
     * The OAID, "" until a supplier gave one (or when the device gives none).
     */
    public static String getOaid() {
        return oaid;
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // Without a supplier the previous value stays.
        if (supplier == null) {
            return;
        }
        String id = supplier.getOAID();
        oaid = id == null ? "" : id;
        LogUtil.i("oaid:" + oaid);
    }
}
