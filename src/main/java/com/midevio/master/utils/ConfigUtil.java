/*
 * Reads named values from the manifest's application meta-data and turns absent entries into
 * defaults.
 */
package com.midevio.master.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the SDK configuration from the application's meta-data in the manifest.
 */
public class ConfigUtil {

    /**
     * The game id, meta-data "game_id", as text ("" when it is not configured).
     */
    public static String getAppgameAppId(Context context) {
        String gameId = getMetaData(context, "game_id");
        return gameId == null ? "" : gameId;
    }

    /**
     * The configured channel id, meta-data "channel_id"; the given channel name when there is none.
     */
    public static String getChannelId(Context context, String channel) {
        String channelId = getMetaData(context, "channel_id");
        // An empty value counts as absent, so the passed channel name is used then.
        return channelId == null || channelId.length() == 0 ? channel : channelId;
    }

    /**
     * Android reads a value that looks like a number as an Integer (or Float), so any value is
     * returned as its text; null when the key is absent.
     */
    private static String getMetaData(Context context, String key) {
        try {
            // GET_META_DATA is needed; without it the returned ApplicationInfo carries no
            // meta-data bundle.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData == null) {
                return null;
            }
            Object value = metaData.get(key);
            // For example a manifest value 1001 comes back from the bundle as an Integer, and
            // String.valueOf gives "1001".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // Logged only when LogUtil's debug is on; the null result makes the callers fall back
            // to their defaults.
            LogUtil.e("读取meta-data失败:" + e.toString());
            return null;
        }
    }
}
