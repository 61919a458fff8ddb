/*
 * Stands in for the MelveRen engine's debug switches (the engine is absent here, OkHttp serves
 * requests): it keeps the two flags the host sets at network init, for the engine that would read them.
 */
package com.bytedance.melveren.b;

import android.content.Context;

public final class b_2 {
    static volatile boolean s;
    static volatile boolean r;

    private b_2() {
    }

    public static void s(Context context, boolean value) {
        s = value;
    }

    public static void r(Context context, boolean value) {
        r = value;
    }
}
