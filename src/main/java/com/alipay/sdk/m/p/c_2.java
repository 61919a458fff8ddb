/*
 * Session segment carrying a string, encoded as UTF-8 bytes with type bBG.
 */
package com.alipay.sdk.m.p;

import java.io.UnsupportedEncodingException;

/**
 * 会话段。
 */
public final class c_2 extends b_2 {

    public final String f;

    public c_2(String f) {
        this.f = f;
    }

    @Override
    public void a() throws UnsupportedEncodingException {
        bBI = b_2.bBG;
        c = f.getBytes("UTF-8");
        // The length is stored in one byte, so a 256-byte string records 0 and a 300-byte string
        // records 44.
        bBB = (byte) c.length;
    }
}
