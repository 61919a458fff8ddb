/*
 * Reads the current network type and lowercases the enum constant's name, so WIFI becomes wifi.
 */
package com.bytedance.geckox.utils;

import android.content.Context;

import com.bytedance.common.utility.NetworkUtils;

public final class ServiceFilter {
    private ServiceFilter() {
    }

    /** The network the check goes out on, as the package server reads it: "wifi", "mobile_4g"... */
    public static String getAccessType(Context context) {
        return NetworkUtils.getNetworkType(context).name().toLowerCase();
    }
}
