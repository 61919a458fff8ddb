/*
 * Stands in for the MelveRen engine's Cronet configuration (the engine and Cronet are absent here,
 * OkHttp serves requests): one instance, keeping the flag the host sets once its Cronet adapter is registered.
 */
package com.bytedance.melveren.config;

import android.content.Context;

public final class a {
    private static final a INSTANCE = new a();

    volatile boolean kb;

    private a() {
    }

    public static a gf(Context context) {
        return INSTANCE;
    }

    public void kb(boolean value) {
        kb = value;
    }
}
