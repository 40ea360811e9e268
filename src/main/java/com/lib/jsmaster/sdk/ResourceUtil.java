/*
 * Resolves resource ids at run time from a name and a type, so SDK code can reach layouts, styles
 * and ids without generated R constants.
 */
package com.lib.jsmaster.sdk;

import android.content.Context;

/**
 * Looks up the app's resource ids by name; 0 when there is no such resource.
 */
public class ResourceUtil {

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The lookup uses the host app's package name, so the named resource must be in that
        // package's resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
