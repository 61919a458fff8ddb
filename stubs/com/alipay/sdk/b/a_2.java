/*
 * Stand-in for the Alipay SDK's result of a device-environment call (status, memo, time). The
 * Alipay SDK is not served here.
 */
package com.alipay.sdk.b;

public class a_2 {
    private final String resultStatus;
    private final String memo;
    private final long time;

    public a_2(String resultStatus, String memo, long time) {
        this.resultStatus = resultStatus;
        this.memo = memo;
        this.time = time;
    }

    public String Rk() {
        return resultStatus;
    }

    public String Rl() {
        return memo;
    }

    public long qY() {
        return time;
    }
}
