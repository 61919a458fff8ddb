/*
 * Stand-in for the Honor device's advertising-id service. There is no such device here: not
 * supported, no OAID.
 */
package com.alipay.sdk.m.cache;

import android.content.Context;

public final class HwOaidHelper {

    public static boolean isSupported() {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
