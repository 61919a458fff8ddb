/*
 * Session segment with type bBH, zero length and no data bytes.
 */
package com.alipay.sdk.m.p;

/**
 * 空会话段。
 */
public final class d_2 extends b_2 {

    @Override
    public void a() {
        bBI = b_2.bBH;
        c = new byte[0];
        bBB = 0;
    }
}
