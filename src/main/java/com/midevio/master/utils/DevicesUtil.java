/*
 * Static lookups of device details from Android's Build constants and system services; each call
 * reads the current value and nothing is cached.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;


/**
 * Device facts sent with the SDK's requests: model, system, screen, carrier, network and IMEI.
 */
public class DevicesUtil {

    public static String getPhoneModel() {
        // Build values are fixed for the device, so repeated calls return the same text.
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Screen width and height in pixels, e.g. "1080x1920".
     */
    public static String getDisplay(Context context) {
        // The values follow the current orientation, so rotating the device swaps width and
        // height.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * From the SIM operator code: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 any other or
     * no SIM.
     */
    public static int getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service gives the same 0 as no SIM.
        String operator = tm == null ? null : tm.getSimOperator();
        // A switch on a String calls equals on it, so a null operator would throw; this check
        // sends it to 0 first.
        if (operator == null) {
            return 0;
        }
        // Codes must match exactly, so any code not listed gives 0.
        switch (operator) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return 1;
            case "46001":
            case "46006":
            case "46009":
                return 2;
            case "46003":
            case "46005":
            case "46011":
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The kind of the active network, "wifi" or "mobile", or "none" when no network is connected.
     */
    public static String buildNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type that is not Wi-Fi, not only cellular, is reported as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The telephony device id. Throws SecurityException without the phone-state permission (and
     * on recent Android for ordinary apps); callers catch it.
     */
    public static String getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }
}
