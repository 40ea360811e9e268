/*
 * Static helpers that read screen sizes, orientation and density from a Context. Sizes come from
 * two sources. The resource display metrics give the app's area. The WindowManager's default
 * display gives the screen. dip2px uses the resource density to turn dialog dimensions into
 * pixels.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and orientation for sizing the SDK's dialogs.
 */
public class CommonUtil {

    /**
     * Width of the app's display area in pixels, from the resources' metrics.
     */
    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Height of the app's display area in pixels, from the resources' metrics.
     */
    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Width of the default display in pixels.
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * Height of the default display in pixels.
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * The configuration's orientation: 1 (ORIENTATION_PORTRAIT) for portrait, 2 for landscape.
     */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Multiplies dp by the density and adds 0.5 before the int cast, which rounds positive values
     * to the nearest pixel. For example, 7 dp at density 1.5 gives 10.5 + 0.5 = 11.0, which
     * becomes 11.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Fills a fresh DisplayMetrics from the default display. This is a different source from the
     * resource metrics that the first two getters read.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
