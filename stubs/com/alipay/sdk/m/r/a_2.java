/*
 * Stand-in for the Alipay SDK's kinds of control rules (not served): no kind is known here, so
 * every rule reads as None.
 */
package com.alipay.sdk.m.r;

public enum a_2 {
    None;

    public static a_2 a(String rule) {
        return None;
    }
}
