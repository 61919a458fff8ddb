/*
 * Static helper that closes a stream or file so that neither a null argument nor a throwing close
 * reaches the caller.
 */
package com.bytedance.geckox.utils;

import java.io.Closeable;

public final class CloseableUtils {
    private CloseableUtils() {
    }

    /**
     * Closes, ignoring null and any failure to close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Catching Exception also swallows runtime failures from close; an Error still
            // propagates.
            closeable.close();
        } catch (Exception ignored) {
            // nothing to do
        }
    }
}
