/*
 * Reads the active connection's type name and the network operator's name from system services.
 */
package com.landatec.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The net block's facts: "" where Android gives none.
 */
public class NetworkUtil {

    /**
     * The active network's type, e.g. "WIFI" or "MOBILE".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected gives "", the same as no network at all.
        String type = info == null || !info.isConnected() ? null : info.getTypeName();
        return type == null ? "" : type;
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getNetworkOperatorName needs no permission and may itself be "" when no cellular network
        // is registered.
        String carrier = tm == null ? null : tm.getNetworkOperatorName();
        return carrier == null ? "" : carrier;
    }
}
