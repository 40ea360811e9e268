/*
 * Stand-in for androidx.core.content.res.ConfigurationHelperGingerbread of the old support
 * library, which androidx.core 1.0.0 no longer has. A plain stand-in for ConfigurationHelper.
 */
package androidx.core.content.res;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes in dp and density from the DisplayMetrics: dp = px / density.
 */
final class ConfigurationHelperGingerbread {
    private ConfigurationHelperGingerbread() {
    }

    static int getScreenHeightDp(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (metrics.heightPixels / metrics.density);
    }

    static int getScreenWidthDp(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    static int getSmallestScreenWidthDp(Resources resources) {
        return Math.min(getScreenWidthDp(resources), getScreenHeightDp(resources));
    }

    static int getDensityDpi(Resources resources) {
        return resources.getDisplayMetrics().densityDpi;
    }
}
