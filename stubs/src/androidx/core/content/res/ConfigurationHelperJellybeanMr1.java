/*
 * Stand-in for androidx.core.content.res.ConfigurationHelperJellybeanMr1 of the old support
 * library, which androidx.core 1.0.0 no longer has. A plain stand-in for ConfigurationHelper.
 */
package androidx.core.content.res;

import android.content.res.Resources;

/**
 * Density from the Configuration.
 */
final class ConfigurationHelperJellybeanMr1 {
    private ConfigurationHelperJellybeanMr1() {
    }

    static int getDensityDpi(Resources resources) {
        return resources.getConfiguration().densityDpi;
    }
}
