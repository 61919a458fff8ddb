/*
 * Converts each byte into two lower-case hex digits, high nibble first, and parses such text back
 * into bytes.
 */
package com.bytedance.frameworks.codec.core;

/**
 * Bytes as lower-case hex text and back. The transform of request bodies is done by the native
 * codec library, which is absent here: transform returns null, which its callers treat as
 * "not transformed".
 */
public final class BytesCodec {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private BytesCodec() {
    }

    public static String encode(byte[] bytes, int offset, int length) {
        // Reads bytes[offset] through bytes[offset + length - 1]; a range past the end of the
        // array throws.
        char[] out = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // Masking maps a negative byte into 0 to 255, so (byte) -1 becomes "ff" instead of
            // indexing HEX with a negative value.
            int b = bytes[offset + i] & 0xff;
            out[i * 2] = HEX[b >>> 4];
            out[i * 2 + 1] = HEX[b & 0x0f];
        }
        return new String(out);
    }

    public static byte[] decode(String hex) {
        int length = hex.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException("hex length must be even: " + length);
        }
        byte[] out = new byte[length / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit also accepts upper-case digits, so "FF" and "ff" both decode to
            // (byte) -1.
            int high = Character.digit(hex.charAt(i * 2), 16);
            int low = Character.digit(hex.charAt(i * 2 + 1), 16);
            if (high < 0 || low < 0) {
                // The reported index is that of the pair's first character, even when only the
                // second one is bad.
                throw new IllegalArgumentException("not a hex digit at " + (i * 2));
            }
            out[i] = (byte) ((high << 4) | low);
        }
        return out;
    }

    public static byte[] transform(byte[] bytes, int mode) {
        return null;
    }
}
