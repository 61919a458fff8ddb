/*
 * Reads the device id and the cached content that the SDK keeps in one preferences file, through
 * PrefsHelper. load only wraps the context. Nothing is read until loadDeviceId or loadContent is
 * called, and each call reads the file afresh.
 */
package com.alipay.sdk.device;

import android.content.Context;

import com.alipay.sdk.m.storage.PrefsHelper;

/**
 * The device id and the cached id content as the SDK stored them, kept encrypted in one
 * preferences file (written through SafePrefsWriter).
 */
public class DeviceFileStore {
    public static final String FILE = "alipay_device_store";
    public static final String KEY_DEVICE_ID = "device_id";
    public static final String KEY_CONTENT = "content";

    private final Context context;

    private DeviceFileStore(Context context) {
        this.context = context;
    }

    public static DeviceFileStore load(Context context) {
        return new DeviceFileStore(context);
    }

    /** Null when nothing is stored or it can't be read. */
    public String loadDeviceId() {
        return PrefsHelper.getStoredValue(context, FILE, KEY_DEVICE_ID);
    }

    /**
     * Reads the same file as the device id, under its own key, and is null in the same cases.
     */
    public String loadContent() {
        return PrefsHelper.getStoredValue(context, FILE, KEY_CONTENT);
    }
}
