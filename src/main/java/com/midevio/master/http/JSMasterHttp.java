/*
 * Builds every platform endpoint from one host, chosen once when the class is initialised: the
 * jsmaster.host property, or the default when it is unset or empty.
 */
package com.midevio.master.http;

import java.util.ArrayList;

/**
 * The platform's addresses. All are on one host: the system property jsmaster.host when it is set
 * (scheme included, no trailing slash), else a placeholder host.
 */
public class JSMasterHttp {

    private static final String DEFAULT_HOST = "https://sdk.jsmaster.example";

    /**
     * Evaluated during class initialisation, so the property must be set before any code touches
     * this class; setting it later changes nothing.
     */
    public static final String HOST = host();

    /**
     * With the host H this is H + "/api/login_verify"; all the URL_ constants are fixed strings
     * from then on.
     */
    public static final String URL_LOGIN_VERIFY = HOST + "/api/login_verify";
    public static final String URL_ORDER = HOST + "/api/order";
    public static final String URL_COMMIT_LOG = HOST + "/api/log";
    public static final String URL_GIFT_CODE = HOST + "/api/gift_code";
    public static final String URL_ONLINE_TIME = HOST + "/api/online_time";
    /** Device activation ("do": device_data) and enter data ("do": enter_data) both go here. */
    public static final String URL_COLLECT = HOST + "/api/collect";

    /** A path, appended by JSMasterAdAsyTask to each base address of urlList(). */
    public static final String URL_AD_NOTIFY_NEW = "/api/ad_notify";

    private static String host() {
        String host = System.getProperty("jsmaster.host");
        return host == null || host.isEmpty() ? DEFAULT_HOST : host;
    }

    /**
     * The base addresses JSMasterAdAsyTask tries in order; here the one host.
     */
    public static ArrayList<String> urlList() {
        // A new list each call, so callers may change it without affecting later calls.
        ArrayList<String> list = new ArrayList<String>();
        list.add(HOST);
        return list;
    }
}
