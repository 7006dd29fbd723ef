/*
 * Reads the host app's package name, visible label and version name from the Context for the app
 * block.
 */
package com.landatec.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The host app's facts for the request's app block.
 */
public class AppUtil {

    public static String getPackageName(Context context) {
        return PackageUtils.getPackageName(context);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A missing package and a null versionName both give "", so the app block's version
            // field is never null.
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
