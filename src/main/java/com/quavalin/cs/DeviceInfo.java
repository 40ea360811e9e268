/*
 * Static helpers that read device, package and display facts: identifiers, model and OS version,
 * asset listings, clipboard copy, the stored or detected UI language, notch presence and height,
 * and a fold check from the screen's aspect ratio. init must run first with an Activity context,
 * because it creates the MsaInfo that getmsaId reads. The language choice is cached in the "lang"
 * preferences file, which getLanguage reads and setLanguage writes. Notch detection tries the
 * platform cutout API and then falls back to per-vendor checks.
 */
package com.quavalin.cs;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class DeviceInfo {
    /**
     * Filled by init; stays null until then.
     */
    static ConnectivityManager mConnManager;
    /**
     * Created in init. getmsaId dereferences it, so calling getmsaId before init throws
     * NullPointerException.
     */
    static MsaInfo msaInfo;

    /**
     * MsaInfo.init casts the context to Activity, so passing an application context fails here.
     */
    public static void init(Context context) {
        msaInfo = new MsaInfo();
        msaInfo.init(context);
        mConnManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Turns the label resource id from this package's info into text. Returns null if the package
     * lookup fails.
     */
    public static String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Prefers the OAID, which is empty until the MSA callback has delivered a supplier, and
     * otherwise falls back to ANDROID_ID. A call made before that callback therefore returns
     * ANDROID_ID.
     */
    public static String getmsaId(Activity activity) {
        String oaId = msaInfo.getOAID();
        if (!oaId.isEmpty()) {
            return oaId;
        }
        return getAndroidId(activity);

    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getModel() {
        return android.os.Build.MODEL;
    }

    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    public static String getVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Lists the entries directly under path in assets and joins them with commas. For example, a
     * folder holding a.png and b.png gives "a.png,b.png". An IOException yields an empty string.
     */
    public static String getAssetPaths(Context context, String path) {
        try {
            return TextUtils.join(",", context.getAssets().list(path));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Runs on the UI thread, so this call returns before the copy happens. The clip label is
     * "note".
     */
    public static void copyText(Activity activity, String content) {
        activity.runOnUiThread(() -> {
                    ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("note", content);
                    clipboardManager.setPrimaryClip(clipData);
                }
        );

    }

    /**
     * Resolution order: no configured codes gives ""; a single code is returned without touching
     * preferences; otherwise a cached choice wins; otherwise the device language is used if it is
     * in langCodes, else the first code, and the result is cached. Example with langCodes
     * {"en","id"} and nothing cached: device "in" becomes "id", matches, and is stored and
     * returned; device "fr" matches nothing and gives "en".
     */
    public static String getLanguage(Activity activity){
        if (BuildConfig.langCodes.length <= 0){
            return "";
        }
        if (BuildConfig.langCodes.length == 1){
            return BuildConfig.langCodes[0];
        }
        SharedPreferences preferences = activity.getSharedPreferences("lang", Context.MODE_PRIVATE);
        String langCode = preferences.getString("langCode","");
        Log.e("language","获取缓存语言："+langCode);
        if (!langCode.isEmpty()){
            return langCode;
        }

        // Set only on the path with no cached language, that is, the first resolution in a
        // multi-language build.
        MainActivity.queryLastLogin = true;
        String lang = activity.getResources().getConfiguration().locale.getLanguage();
        // Java's Locale reports Indonesian with the legacy code "in", so it is mapped to
        // LangConst.id ("id") before comparing.
        if (lang.equals("in")){
            lang = LangConst.id;
        }
        Log.e("language","设备语言："+lang);
        boolean isRegionLang = false;
        for (int i = 0; i < BuildConfig.langCodes.length; i++){
            if (lang.equals(BuildConfig.langCodes[i])){
                isRegionLang = true;
                break;
            }
        }
        langCode = isRegionLang?lang:"";
        Log.e("language","2合1包 语言："+langCode);
        if (langCode.isEmpty()){
            langCode = BuildConfig.langCodes[0];
        }
        Log.e("language","获取语言结果："+langCode);
        // Once this value is cached, later calls return from the preference branch and skip device
        // detection.
        setLanguage(langCode,activity);
        return langCode;
    }

    /**
     * apply writes to disk asynchronously, but the in-memory preferences hold the value at once,
     * so an immediate getLanguage reads it.
     */
    public static void setLanguage(String lang, Activity activity){
        Log.e("language","设置缓存语言："+lang);
        SharedPreferences preferences = activity.getSharedPreferences("lang", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("langCode", lang);
        editor.apply();
    }

    /**
     * Returns a map with "hasNotchInScreen" (Boolean) and "notchHeight" (pixels). On API 28+ with
     * a cutout present, it reports true with the cutout's top safe inset and returns early.
     * Otherwise a vendor check chosen by manufacturer decides, with unknown makers giving false.
     * The height then comes from getStatusBarHeight even when no notch was found.
     */
    public static HashMap<String, Object> hasNotchInScreen(Activity activity) {
        HashMap<String, Object> data = new HashMap<>();
        View decorView = activity.getWindow().getDecorView();
        // On API 28+ a missing insets object or cutout does not end the method with false; control
        // falls through to the vendor checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && decorView != null) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        data.put("hasNotchInScreen",true);
                        data.put("notchHeight",displayCutout.getSafeInsetTop());
                        return data;
                    }
                }
        }

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.isEmpty()) {
            data.put("hasNotchInScreen", false);
        } else if (manufacturer.equalsIgnoreCase("HUAWEI")) {
            data.put("hasNotchInScreen", hasNotchHw(activity));
        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
            data.put("hasNotchInScreen", hasNotchXiaoMi());
        } else if (manufacturer.equalsIgnoreCase("oppo")) {
            data.put("hasNotchInScreen", hasNotchOPPO(activity));
        } else if (manufacturer.equalsIgnoreCase("vivo")) {
            data.put("hasNotchInScreen", hasNotchVIVO());
        } else {
            data.put("hasNotchInScreen", false);
        }
        data.put("notchHeight",getStatusBarHeight(activity.getResources()));
        return data;
    }

    /**
     * 通过android自带api取得刘海屏高度
     */

    public static int getStatusBarHeight(Resources resources) {
        // getIdentifier returns 0 when the framework has no "notch_height" dimen, so the result is
        // 0 in that case.
        int resourceId = resources.getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * vivo判断是否有缺口
     *
     */
    private static boolean hasNotchVIVO() {
        boolean ret = false;
        try {
            // Reached by reflection because the class is not part of the public SDK. Any failure,
            // such as the class being absent, leaves the answer false.
            Class FtFeature = Class.forName("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            Object object = get.invoke(FtFeature, 0x00000020); // 0x00000020刘海
            if (null != object && (boolean) object) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * OPPO判断是否有缺口
     *
     */
    private static boolean hasNotchOPPO(Activity activity) {
        // Notch support is read as a declared system feature, with no reflection needed.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }


    /**
     * 小米判断是否有缺口
     *
     */
    private static boolean hasNotchXiaoMi() {
        boolean ret = false;
        try {
            // Calls the hidden SystemProperties.getInt by reflection. The property counts as a
            // notch only when it equals 1, and the default 0 applies when it is unset.
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            Object object = get.invoke(SystemProperties, "ro.miui.notch", 0);
            if (null != object && (Integer) object == 1) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 华为判断是否有缺口
     *
     */
    private static boolean hasNotchHw(Activity activity) {
       boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            // Loaded through the activity's class loader. Exceptions are swallowed without
            // logging, so any failure reads as no notch.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object object = get.invoke(HwNotchSizeUtil);
            if (null != object && (boolean) object) {
                ret = true;
            }
        } catch (Exception e) {

        }
        return ret;
    }


    /**
     * Returns false below API 29. Otherwise it tests physical width over height: 2208x1768 gives
     * about 1.25 and counts as unfolded, while 1080x2400 gives 0.45 and does not. Both
     * orientations behave the same, since the bounds 2/3 and 1.5 are reciprocals.
     */
    public static boolean isFoldDisplay(Activity activity) {
        boolean isFoldPhone = false;
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
            Display.Mode mode = activity.getWindowManager().getDefaultDisplay().getMode();
            int physicalWidth = mode.getPhysicalWidth();
            int physicalHeight = mode.getPhysicalHeight();
            float ratio = (float) physicalWidth / physicalHeight;
            // An unfolded screen is near square: neither side is 1.5 times the other.
            isFoldPhone = ratio > 2 / 3f && ratio < 1.5f;
        }
        return isFoldPhone;
    }

}
