/*
 * Stand-in for the Alipay SDK's tracker (not served): it records nothing.
 */
package com.alipay.sdk.m.am;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 bv(Context context) {
        return INSTANCE;
    }

    public void a(String key, String value) {
    }
}
