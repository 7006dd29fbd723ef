/*
 * Stores and reads boolean flags in one private SharedPreferences file shared by the whole app.
 */
package me.zhouzhuo810.cardphoto.util;

import android.content.Context;
import android.content.SharedPreferences;

import me.zhouzhuo810.cardphoto.MyApplication;

public class SpUtils {
    private static SharedPreferences getPrefs() {
        String pkgName = MyApplication.getInstance().getPackageName();
        // The file name is the package name after its last dot, so "a.b.app" gives "app"; a
        // package without dots uses the whole name.
        String spName = pkgName.substring(pkgName.lastIndexOf(".") + 1, pkgName.length());
        return MyApplication.getInstance().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }
}
