/*
 * Checksum block: a() must fill type bBI and data b before they are read.
 */
package com.alipay.sdk.m.p;

/**
 * 校验块
 */
public abstract class e {

    public byte bBI;
    public byte[] b;

    public abstract void a();
}
