package com.landatec.ads.util;

import android.content.Context;

/**
 * Finds the host app's resources by name, so the SDK carries no R of its own.
 */
public class ResourceUtil {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
