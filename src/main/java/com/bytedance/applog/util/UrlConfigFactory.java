/*
 * Maps an int mode to a UrlConfig built from one host string.
 */
package com.bytedance.applog.util;

import com.bytedance.applog.UrlConfig;

/**
 * The app log's standard URL sets by mode: 0 the production collector, 1 the test collector.
 */
public final class UrlConfigFactory {
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_TEST = 1;

    private UrlConfigFactory() {
    }

    public static UrlConfig forMode(int mode) {
        // Any mode other than 1, including negatives or 2, gets the production host.
        String host = mode == MODE_TEST ? "https://test-collect.example" : "https://collect.example";
        return UrlConfig.createSimple(host, null);
    }
}
