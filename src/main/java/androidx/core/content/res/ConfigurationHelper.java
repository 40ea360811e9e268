/*
 * Exposes static getters for screen height, width and smallest width in dp and for density dpi,
 * each forwarding to one shared implementation object. The implementations form an inheritance
 * chain in which each level overrides some getters and inherits the rest, so the chain decides
 * which helper class answers each query. With IMPL fixed to the deepest level, the three dimension
 * getters reach ConfigurationHelperHoneycombMr2 and the density getter reaches
 * ConfigurationHelperJellybeanMr1.
 */
package androidx.core.content.res;

import android.content.res.Resources;

public final class ConfigurationHelper {
    /**
     * Built once at class load and never reassigned. Because both subclasses override between them
     * all four getters, no call through IMPL reaches the Gingerbread helpers.
     */
    private static final ConfigurationHelperImpl IMPL = new JellybeanMr1Impl();

    private interface ConfigurationHelperImpl {
        int getDensityDpi(Resources resources);

        int getScreenHeightDp(Resources resources);

        int getScreenWidthDp(Resources resources);

        int getSmallestScreenWidthDp(Resources resources);
    }

    private static class GingerbreadImpl implements ConfigurationHelperImpl {
        GingerbreadImpl() {
        }

        @Override
        public int getScreenHeightDp(Resources resources) {
            return ConfigurationHelperGingerbread.getScreenHeightDp(resources);
        }

        @Override
        public int getScreenWidthDp(Resources resources) {
            return ConfigurationHelperGingerbread.getScreenWidthDp(resources);
        }

        @Override
        public int getSmallestScreenWidthDp(Resources resources) {
            return ConfigurationHelperGingerbread.getSmallestScreenWidthDp(resources);
        }

        @Override
        public int getDensityDpi(Resources resources) {
            return ConfigurationHelperGingerbread.getDensityDpi(resources);
        }
    }

    /**
     * Replaces the three dimension getters but keeps the density getter inherited from
     * GingerbreadImpl.
     */
    private static class HoneycombMr2Impl extends GingerbreadImpl {
        HoneycombMr2Impl() {
        }

        @Override
        public int getScreenHeightDp(Resources resources) {
            return ConfigurationHelperHoneycombMr2.getScreenHeightDp(resources);
        }

        @Override
        public int getScreenWidthDp(Resources resources) {
            return ConfigurationHelperHoneycombMr2.getScreenWidthDp(resources);
        }

        @Override
        public int getSmallestScreenWidthDp(Resources resources) {
            return ConfigurationHelperHoneycombMr2.getSmallestScreenWidthDp(resources);
        }
    }

    /**
     * Adds only the density override on top of the dp getters it inherits.
     */
    private static class JellybeanMr1Impl extends HoneycombMr2Impl {
        JellybeanMr1Impl() {
        }

        @Override
        public int getDensityDpi(Resources resources) {
            return ConfigurationHelperJellybeanMr1.getDensityDpi(resources);
        }
    }

    /**
     * Private so the class is used only through its static methods.
     */
    private ConfigurationHelper() {
    }

    public static int getScreenHeightDp(Resources resources) {
        return IMPL.getScreenHeightDp(resources);
    }

    public static int getScreenWidthDp(Resources resources) {
        return IMPL.getScreenWidthDp(resources);
    }

    public static int getSmallestScreenWidthDp(Resources resources) {
        return IMPL.getSmallestScreenWidthDp(resources);
    }

    public static int getDensityDpi(Resources resources) {
        return IMPL.getDensityDpi(resources);
    }
}
