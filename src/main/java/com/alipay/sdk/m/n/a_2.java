/*
 * Wraps a built packet's byte array without copying it.
 */
package com.alipay.sdk.m.n;

/**
 * A packet's bytes as built.
 */
public class a_2 {
    public final byte[] a;

    public a_2(byte[] content) {
        this.a = content;
    }
}
