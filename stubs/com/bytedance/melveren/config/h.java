/*
 * Stands in for the MelveRen engine's config loader (the engine is absent here, OkHttp serves
 * requests): there is no engine config to load.
 */
package com.bytedance.melveren.config;

public final class h {
    private h() {
    }

    public static void blg() {
    }
}
