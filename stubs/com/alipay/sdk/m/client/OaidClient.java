/*
 * Stand-in for the MSA (mobile security alliance) OAID client, a device service. There is none
 * here: init answers "device not supported" (not 1), and there is no id.
 */
package com.alipay.sdk.m.client;

import android.content.Context;

public class OaidClient {
    public static final int DEVICE_NOT_SUPPORTED = 1008612;

    public int init(Context context, Object listener) {
        return DEVICE_NOT_SUPPORTED;
    }

    public boolean isSupported() {
        return false;
    }

    public String getId() {
        return null;
    }
}
