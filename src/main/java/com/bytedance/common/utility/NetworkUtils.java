/*
 * Asks ConnectivityManager for the active network, then asks WifiManager for the band or reads the
 * mobile subtype for the radio generation, and turns the answer into one NetworkType.
 * isNetworkAvailable and getNetworkTypeValue run that same query anew on each call; nothing is
 * cached.
 */
package com.bytedance.common.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * The device's current network: whether there is one, and of which kind.
 */
public final class NetworkUtils {
    /**
     * The int each constant carries is what getNetworkTypeValue reports, and it does not follow
     * declaration order: MOBILE_4G is 5 while WIFI is 4.
     */
    public enum NetworkType {
        UNKNOWN(-1), NONE(0), MOBILE(1), MOBILE_2G(2), MOBILE_3G(3), WIFI(4), MOBILE_4G(5), MOBILE_3G_H(6),
        MOBILE_3G_HP(7), WIFI_24GHZ(8), WIFI_5GHZ(9), MOBILE_5G(10);

        private final int value;

        NetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkType type = getNetworkType(context);
        // UNKNOWN counts as unavailable, so a query that throws reads as no network.
        return type != NetworkType.NONE && type != NetworkType.UNKNOWN;
    }

    public static int getNetworkTypeValue(Context context) {
        return getNetworkType(context).getValue();
    }

    /**
     * NONE without an active connection; Wi-Fi by band when the band is known; mobile by the radio
     * technology; UNKNOWN when the system can't be asked.
     */
    public static NetworkType getNetworkType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service and no active network both come out as NONE.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isAvailable()) {
                return NetworkType.NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
                // The frequency is in MHz; without Wi-Fi info it is 0, which gives plain WIFI.
                int frequency = wifiInfo == null ? 0 : wifiInfo.getFrequency();
                // Worked cases: 5180 gives WIFI_5GHZ, 2437 gives WIFI_24GHZ, and exactly 2400
                // gives WIFI.
                if (frequency > 4900) {
                    return NetworkType.WIFI_5GHZ;
                }
                return frequency > 2400 ? NetworkType.WIFI_24GHZ : NetworkType.WIFI;
            }
            // Any active type that is neither Wi-Fi nor mobile, such as Ethernet, is reported as
            // MOBILE.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NetworkType.MOBILE;
            }
            // The subtype names the radio technology; the groups below map it to a generation.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NetworkType.MOBILE_2G;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return NetworkType.MOBILE_3G_H;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return NetworkType.MOBILE_3G_HP;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return NetworkType.MOBILE_3G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NetworkType.MOBILE_4G;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return NetworkType.MOBILE_5G;
                // Subtypes not listed, NETWORK_TYPE_UNKNOWN included, fall back to MOBILE.
                default:
                    return NetworkType.MOBILE;
            }
        } catch (Throwable t) {
            // Any failure gives UNKNOWN instead of propagating, for example a SecurityException
            // when the app lacks the network-state permission.
            return NetworkType.UNKNOWN;
        }
    }
}
