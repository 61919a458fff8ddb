/*
 * Session segment base class: a subclass's a() fills the type bBI, the length bBB and the data c,
 * and must run before they are read.
 */
package com.alipay.sdk.m.p;

import java.io.UnsupportedEncodingException;

/**
 * 会话段。
 */
public abstract class b_2 {

    /**
     * 类型1
     */
    public static final byte bBG = 0x01;

    /**
     * 类型2——empty
     */
    public static final byte bBH = 0x02;

    public abstract void a() throws UnsupportedEncodingException;

    public byte bBI;
    public byte bBB;
    public byte[] c;
}
