/*
 * Encodes text as UTF-8: "abc" gives 3 bytes and "é" gives 2.
 */
package com.bytedance.sdk.open.aweme.network;

import java.nio.charset.StandardCharsets;

public class NetworkUtils {
    /** The text's UTF-8 bytes; null gives none. */
    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }
}
