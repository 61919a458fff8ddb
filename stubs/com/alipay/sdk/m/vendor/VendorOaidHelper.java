/*
 * Stand-in for the Xiaomi device's id provider. There is no such device here: not supported, no
 * OAID.
 */
package com.alipay.sdk.m.vendor;

import android.content.Context;

public final class VendorOaidHelper {

    public static boolean isSupported() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
