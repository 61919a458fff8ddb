/*
 * Reads two device identifiers. Each read turns a null or any failure into "", so callers never
 * get null.
 */
package com.alipay.sdk.m.common;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's own ids: the phone's IMEI, else the Android id. Each gives "" when it can't be read
 * (no phone, no permission).
 */
public final class DeviceInfoProvider {

    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this call throws SecurityException, which the
            // catch below turns into "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceIdFallback(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Exception e) {
            return "";
        }
    }
}
