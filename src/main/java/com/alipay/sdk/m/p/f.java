/*
 * Checksum block with type 0 and no data bytes.
 */
package com.alipay.sdk.m.p;

/**
 * 空校验块
 */
public final class f extends e {

    @Override
    public void a() {
        bBI = 0;
        b = new byte[0];
    }
}
