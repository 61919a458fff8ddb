/*
 * Converts an SDK result into this package's subclass by copying its three constructor values, and
 * maps null to null.
 */
package com.alipay.android.app.a;

public class a_2 extends com.alipay.sdk.b.a_2 {
    public a_2(String resultStatus, String memo, long ts) {
        super(resultStatus, memo, ts);
    }

    public static a_2 a(com.alipay.sdk.b.a_2 res) {
        if (res == null) {
            return null;
        }
        return new a_2(res.Rk(), res.Rl(), res.qY());
    }
}
