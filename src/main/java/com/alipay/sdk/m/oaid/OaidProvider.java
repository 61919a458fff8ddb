/*
 * Declares the one lookup that each maker-specific OAID source implements.
 */
package com.alipay.sdk.m.oaid;

import android.content.Context;

/**
 * One maker's way to the device's OAID; null when the device doesn't give one.
 */
public interface OaidProvider {
    String getOaid(Context context);
}
