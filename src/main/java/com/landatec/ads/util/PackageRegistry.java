/*
 * Keeps a set of package names in one preference string under packageNames, each name followed by
 * a dash, such as a-bc-, and stores per-package ad values under keys that start with the package
 * name. containsPackage searches that string, addPackage appends a name that is not yet present,
 * and removePackage cuts one out.
 */
package com.landatec.ads.util;

import android.text.TextUtils;

/**
 * 记录已登记的包名
 *
 */
public class PackageRegistry {

    public static void addPackage(String pkn) {
        if (TextUtils.isEmpty(pkn)) {
            return;
        }
        String regValue = PreferencesHelper.getInstance().get("packageNames", defaultValue,String.class);
        // A name already present is not appended again, so repeated calls add it only once.
        if (!containsPackage(pkn)) {
            if (!TextUtils.isEmpty(regValue)) {
                PreferencesHelper.getInstance().put("packageNames", regValue + pkn + "-");
            } else {
                PreferencesHelper.getInstance().put("packageNames", pkn + "-");
            }
        }
    }

    public static boolean removePackage(String pkn) {
        if (TextUtils.isEmpty(pkn)) {
            return false;
        }
        String regValue = PreferencesHelper.getInstance().get("packageNames", defaultValue,String.class);
        if (containsPackage(pkn)) {
            pkn += "-";
            // The "-" put before the list matches whole names only, at the same index.
            int index = ("-" + regValue).indexOf("-" + pkn);
            int length = pkn.length();
            int snlength = regValue.length();
            regValue = regValue.substring(0,index) + regValue.substring(index+length,snlength);
            PreferencesHelper.getInstance().put("packageNames", regValue);
            return true;

        }
        return false;
    }

    public static boolean containsPackage(String pkn) {
        if (TextUtils.isEmpty(pkn)) {
            Logger.logError("packageName is Null");
            return false;
        }
        String regValue = PreferencesHelper.getInstance().get("packageNames", defaultValue, String.class);
        // Whole names only: "-" stands before the list and after each name.
        if (("-" + regValue).contains("-" + pkn + "-")) {
            return true; // 已经记录到包了...
        }

        return false;
    }
    public static void saveAdUrls(String pkn, String url, String unurl, String adid,String relationId) {
        // Keys are the package name joined directly to the suffix, so com.x gets com.xurl,
        // com.xunurl, com.xaid and com.xrid.
        PreferencesHelper.getInstance().put(pkn + UrlKeys.URL_KEY, url);
        PreferencesHelper.getInstance().put(pkn + UrlKeys.UNURL_KEY, unurl);
        PreferencesHelper.getInstance().put(pkn + UrlKeys.AID_KEY, adid);
        PreferencesHelper.getInstance().put(pkn + UrlKeys.RID_KEY, relationId);
    }
    private static String defaultValue = "";

    /**
     * record url keys
     */
    public static class UrlKeys {
        public static final String URL_KEY = "url";
        public static final String UNURL_KEY = "unurl";
        public static final String AID_KEY = "aid";
        public static final String RID_KEY = "rid";
    }
}
