/*
 * Both public checks read the active network through getActiveInfo, so a missing connectivity
 * service counts as offline. GetNetworkType decides in a fixed order: not connected, then Wi-Fi,
 * then any other non-mobile type, and only then maps the mobile subtype to a generation label, so
 * Wi-Fi is reported before any subtype is read.
 */
package com.jalvano.chebaoapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state checks. The type name goes into the User-Agent as "NetType/&lt;type&gt;".
 */
public class NetworkUtils {

    /**
     * True when there is an active, connected network.
     */
    public static boolean isNetConnected(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network can be active but still connecting; only a finished connection counts.
        return info != null && info.isConnected();
    }

    /**
     * The current connection as "WIFI", "2G", "3G", "4G" or "5G"; "none" when offline and
     * "unknown" for any other kind of connection.
     */
    @SuppressWarnings("deprecation")
    public static String GetNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Ethernet, Bluetooth or VPN connections end here without their subtype being read.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, which carries mobile service over Wi-Fi, is counted as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Any subtype not listed, including NETWORK_TYPE_UNKNOWN, gives "unknown".
            default:
                return "unknown";
        }
    }

    @SuppressWarnings("deprecation")
    private static NetworkInfo getActiveInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null service gives null, which the callers treat as offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
