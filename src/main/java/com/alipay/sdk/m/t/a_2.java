/*
 * Holds a value and a code under key c, together with an expiry time a in epoch milliseconds. a()
 * reports whether that time is still in the future, and b() zeroes it.
 */
package com.alipay.sdk.m.t;

public class a_2 {

    public String c;
    public String b;
    public int d;
    public long a;

    public a_2(String c) {
        this.c = c;
    }

    public void a(int code) {
        this.d = code;
    }

    public void a(long expiredTime) {
        this.a = expiredTime;
    }

    public void a(String value) {
        this.b = value;
    }

    // 过期时间未到时返回 true
    public boolean a() {
        // The comparison is strict, so an expiry equal to the current time counts as passed.
        return a > System.currentTimeMillis();
    }

    public void b() {
        a = 0;
    }
}
