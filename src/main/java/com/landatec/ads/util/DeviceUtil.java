/*
 * Collects the hardware, OS, identity, network and display facts that fill a request's device
 * block. Build fields, locale and time zone need no Context. Identifiers guarded by
 * READ_PHONE_STATE are read only after the permission check passes, and each such read also
 * catches RuntimeException because the platform may still refuse it.
 */
package com.landatec.ads.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import java.io.File;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The device block's facts, read from Android. A value Android won't give is "".
 */
public class DeviceUtil {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCpuAbi() {
        // First ABI in the device's preference order; an empty array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    /**
     * Returns an int, unlike its neighbours, while Device.sdk_int is a String, so callers convert.
     */
    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * checkCallingOrSelfPermission covers this app as well as an IPC caller; a failed check makes
     * the three id readers return "" without touching TelephonyManager.
     */
    private static boolean hasPhoneState(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public static String getImei(Context context) {
        try {
            return hasPhoneState(context) ? orEmpty(telephony(context).getDeviceId()) : "";
        } catch (RuntimeException e) {
            // Newer Android refuses device ids to ordinary apps even with the permission.
            return "";
        }
    }

    /**
     * Same guard as getImei: permission check first, then any RuntimeException from the subscriber
     * id read gives "".
     */
    public static String getImsi(Context context) {
        try {
            return hasPhoneState(context) ? orEmpty(telephony(context).getSubscriberId()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * Build.getSerial also requires READ_PHONE_STATE, so the same check and catch apply.
     */
    public static String getSerialNumber(Context context) {
        try {
            return hasPhoneState(context) ? orEmpty(Build.getSerial()) : "";
        } catch (RuntimeException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        // ANDROID_ID needs no permission; a null result becomes "".
        return orEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Whether an su binary is on one of the usual paths.
     */
    public static boolean isRooted(Context context) {
        // Returns true at the first of these five directories holding a file named su, false when
        // none do.
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    private static WifiInfo wifiInfo(Context context) {
        // The application context is used for WifiManager so the system service is not tied to a
        // short-lived Activity.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    public static String getMacAddress(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? "" : orEmpty(info.getMacAddress());
    }

    public static String getWifiSsid(Context context) {
        WifiInfo info = wifiInfo(context);
        // getSSID wraps a UTF-8 network name in double quotes; the quotes are kept as is.
        return info == null ? "" : orEmpty(info.getSSID());
    }

    /**
     * getDefaultUserAgent can throw when no WebView is available; then the JVM's http.agent
     * property is used, and "" if that is unset too.
     */
    public static String getUserAgent(Context context) {
        try {
            return orEmpty(WebSettings.getDefaultUserAgent(context));
        } catch (RuntimeException e) {
            return orEmpty(System.getProperty("http.agent"));
        }
    }

    /**
     * "tablet" for a large or extra large screen, else "phone".
     */
    public static String getDeviceType(Context context) {
        // The mask keeps only the size bits of screenLayout: SMALL (1) and NORMAL (2) give phone,
        // LARGE (3) and XLARGE (4) give tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public static String getOrientation(Context context) {
        // Anything but landscape, including an undefined orientation, is reported as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }
}
