/*
 * Stands in for the network engine's query-filter settings (the engine's filter, which would
 * encrypt the bodies of the listed paths through the absent native codec, is not here): one
 * instance, keeping the last settings JSON the host hands in.
 */
package com.bytedance.frameworks.baselib.network.e;

public final class d_2 {
    private static final d_2 INSTANCE = new d_2();

    private volatile String config;

    private d_2() {
    }

    public static d_2 aHg() {
        return INSTANCE;
    }

    public void oE(String configJson) {
        config = configJson;
    }
}
