package com.bytedance.frameworks.baselib.network.http.util;

import java.net.URI;

/**
 * URI helpers for the network layer.
 */
public final class UriUtils {
    private UriUtils() {
    }

    /**
     * Parses the url, or returns null when it is null or not a valid URI.
     */
    public static URI safeCreateUri(String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URI(url);
        } catch (Exception e) {
            return null;
        }
    }
}
