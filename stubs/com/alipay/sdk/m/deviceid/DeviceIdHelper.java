/*
 * Stand-in for the phone maker's id service that the SDK asks for the OAID (vivo, OPPO and
 * OnePlus devices). There is no such device here: not supported, no OAID.
 */
package com.alipay.sdk.m.deviceid;

import android.content.Context;

public final class DeviceIdHelper {

    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getOaid(Context context) {
        return null;
    }
}
