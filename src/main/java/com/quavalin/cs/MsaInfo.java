/*
 * Obtains the device's OAID through the MSA identifier SDK. init checks READ_PHONE_STATE and, only
 * when it is granted, starts the SDK with this object as listener. The SDK later calls OnSupport,
 * which stores the supplier, and getOAID reads from that stored supplier. Until the callback
 * arrives, or when init stopped early, getOAID returns an empty string.
 */
package com.quavalin.cs;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MsaInfo implements IIdentifierListener {
    /**
     * Null until OnSupport receives a non-null supplier; init resets it.
     */
    public IdSupplier _supplier;

    public void init(Context context) {
        _supplier = null;
        // The context must be an Activity because the permission request needs one; any other
        // Context type throws ClassCastException.
        Activity activity = (Activity) context;

        long start = System.currentTimeMillis();

        int checkReadPhoneState = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (checkReadPhoneState != PackageManager.PERMISSION_GRANTED) {
            // 仅在需要说明理由时才再次请求权限，本次不初始化SDK
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)) {
                // Request code 102 identifies this request in the Activity's permission result
                // callback. init is not retried here after a grant.
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 102);
            }
            return;
        }

        // The return code is only logged; neither success nor failure is acted on here.
        int ret = MdidSdkHelper.InitSdk(context, true, this);
        long end = System.currentTimeMillis();
        long dur = end - start;
        Log.e("msa init cost time:", String.valueOf(dur));
        Log.e("msa init errcode:", String.valueOf(ret));

    }

    /**
     * @param idSupplier 用于获取oaid,vaid和aaid的接口
     */
    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        Log.e("msa OnSupport", "0");
        // A null supplier leaves any earlier supplier in place.
        if (idSupplier == null) {
            return;
        }
        this._supplier = idSupplier;
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();
        String log = "support: " + (isSupport ? "true" : "false")
                + "\n"
                + "OAID: " + oaid
                + "\n"
                + "VAID: " + vaid
                + "\n"
                + "AAID: " + aaid
                + "\n";
        Log.e("msa OnSupport", log);
    }

    public String getOAID() {
        Log.e("msa getOAID", "0");
        if (_supplier == null) {
            return "";
        }
        Log.e("msa getOAID", "1");
        return _supplier.getOAID();

    }

}
