/*
 * Holds a cached value and code, with an expiry of creation time plus 86,400,000 ms, which is 24
 * hours.
 */
package com.alipay.sdk.m.t;

/**
 * 缓存值数据区
 */
public class d_2 {

    public String a;
    public int b;
    public long c;

    public d_2(String a, int b) {
        this.a = a;
        this.b = b;

        // 默认过期时间是1天，24小时
        c = System.currentTimeMillis() + 86400000L;
    }

    /**
     * Prints the value, code and expiry timestamp together for logging.
     */
    @Override
    public String toString() {
        return "ValueData{" +
                "value='" + a + '\'' +
                ", code=" + b +
                ", expired=" + c +
                '}';
    }
}
