/*
 * Parses the URL again on every call; a URL without a host or path gives null from that getter.
 */
package com.bytedance.android.monitorV2.payload;

import android.net.Uri;

/**
 * Host and path of a page URL, as reports carry them.
 */
public class UrlUtils {
    public static String getHost(String url) {
        return Uri.parse(url).getHost();
    }

    public static String getPath(String url) {
        return Uri.parse(url).getPath();
    }
}
