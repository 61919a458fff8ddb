/*
 * Two static helpers: one shared private preferences file for registration settings, and an
 * API-level check for restricted storage.
 */
package com.ss.android.deviceregister.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Where device registration keeps its settings, and whether the device restricts shared storage
 * (scoped storage, Android 10 and later), so that ids stay in the app's own files.
 */
public final class DeviceRegisterSettings {
    private static final String PREFS = "device_register_settings";

    private DeviceRegisterSettings() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isStorageRestricted() {
        // True from API level 29 upward; on 28 or lower it is false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
