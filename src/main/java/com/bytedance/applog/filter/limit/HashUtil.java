/*
 * Static-only utility; the same input gives the same value on every run and device.
 */
package com.bytedance.applog.filter.limit;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A stable 64-bit hash of a string (the first eight bytes of its MD5), for bucketing samples.
 */
public final class HashUtil {
    private HashUtil() {
    }

    public static Long hash(String seed) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes(StandardCharsets.UTF_8));
            // Reads the first 8 digest bytes big-endian, ByteBuffer's default, as a signed long,
            // so the result can be negative.
            return ByteBuffer.wrap(digest, 0, 8).getLong();
        } catch (Exception e) {
            // If the digest fails, the result falls back to String.hashCode widened to long, which
            // differs from the MD5 value for the same seed.
            return (long) seed.hashCode();
        }
    }
}
