/*
 * Stand-in for the Alipay SDK's device-environment calls that com.alipay.android.app.a.b_2 wraps.
 * The Alipay SDK and the Alipay app are absent: there is no result (null), no value ("" or false),
 * and nothing to clear.
 */
package com.alipay.sdk.b;

import android.content.Context;

public class b_2 {

    public static a_2 bE(Context context) {
        return null;
    }

    public static a_2 bF(Context context) {
        return null;
    }

    public static a_2 bH(Context context) {
        return null;
    }

    public static String aQ(Context context) {
        return "";
    }

    public static boolean aR(Context context) throws Exception {
        return false;
    }

    public static void aS(Context context) {
    }

    public static String aT(Context context) {
        return "";
    }

    public static String aU(Context context) {
        return "";
    }

    public static String aV(Context context) {
        return "";
    }

    public static String aW(Context context) {
        return "";
    }
}
