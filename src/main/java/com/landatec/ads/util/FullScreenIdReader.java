/*
 * Reads the full_screen_id meta-data entry from the app's manifest and returns it as text, or
 * returns an empty string when the lookup throws.
 */
package com.landatec.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

/**
 * 从manifest文件中读取全屏广告id
 */
public class FullScreenIdReader {
    public static String getFullScreenId(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Bundle bd = pm.getApplicationInfo(PackageUtils.getPackageName(context),
                    PackageManager.GET_META_DATA).metaData;

            String value = bd.getString("full_screen_id");
            if (value == null) {
                // getString gives null for a value stored as a number, so the int is read instead;
                // Bundle.getInt returns 0 when the key is absent, which yields "0".
                value = String.valueOf(bd.getInt("full_screen_id"));
            }

            return value;
        } catch (Exception e) {
            if (e instanceof NullPointerException) {
                Log.e("ads", " Please configure full_screen_id it in Manifests ");
            }

            e.printStackTrace();
        }
        return "";
    }
}
