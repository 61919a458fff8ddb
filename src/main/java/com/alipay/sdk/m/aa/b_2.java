/*
 * INSTANCE is built when the class is initialised, so QO always returns the same object.
 */
package com.alipay.sdk.m.aa;

/**
 * The SDK's settings, one per process; made when the environment is first set up.
 */
public final class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 QO() {
        return INSTANCE;
    }
}
