/*
 * Reads the OAID from the global settings. initialize caches a read that only isSupported uses,
 * while getOaid reads the setting again on every call. isSupported therefore reflects the value
 * seen by initialize, and stays false until initialize has run.
 */
package com.alipay.sdk.m.settings;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * The OAID that the device's ad service keeps in the global settings ("pps_oaid"); read once by
 * initialize, then again by getOaid.
 */
public final class SettingsOaidHelper {
    public static final String KEY_OAID = "pps_oaid";

    private static String oaid;

    public static void initialize(Context context) {
        oaid = read(context);
    }

    public static boolean isSupported() {
        return !TextUtils.isEmpty(oaid);
    }

    public static String getOaid(Context context) {
        return read(context);
    }

    private static String read(Context context) {
        try {
            // Any failure to read settings gives null, which isSupported treats like an empty
            // value.
            return Settings.Global.getString(context.getContentResolver(), KEY_OAID);
        } catch (Exception e) {
            return null;
        }
    }
}
