/*
 * Stand-in for androidx.core.content.res.ConfigurationHelperHoneycombMr2 of the old support
 * library, which androidx.core 1.0.0 no longer has. A plain stand-in for ConfigurationHelper.
 */
package androidx.core.content.res;

import android.content.res.Resources;

/**
 * Screen sizes in dp from the Configuration.
 */
final class ConfigurationHelperHoneycombMr2 {
    private ConfigurationHelperHoneycombMr2() {
    }

    static int getScreenHeightDp(Resources resources) {
        return resources.getConfiguration().screenHeightDp;
    }

    static int getScreenWidthDp(Resources resources) {
        return resources.getConfiguration().screenWidthDp;
    }

    static int getSmallestScreenWidthDp(Resources resources) {
        return resources.getConfiguration().smallestScreenWidthDp;
    }
}
