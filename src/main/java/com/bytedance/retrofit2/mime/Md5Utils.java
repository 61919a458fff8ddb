/*
 * Computes MD5 digests of a byte array or of a whole stream and renders them as upper-case
 * hexadecimal, returning null instead of throwing when anything fails.
 */
package com.bytedance.retrofit2.mime;

import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
                                              'B', 'C', 'D', 'E', 'F'};
    private static final int BUFFER_SIZE = 1024;


    private static char[] toHex(byte[] data) {
        final int l = data.length;
        // Each byte produces two characters, so 0x3A becomes "3A".
        final char[] out = new char[l << 1];
        int i = 0;
        for (int j = 0; i < l; i++) {
            // Masking with 0xF0 before the unsigned shift discards the sign-extended high bits of
            // the promoted byte, so the index stays within 0 to 15.
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return out;
    }

    public static String md5Hex(byte[] data) {
        String v = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A 16-byte digest yields a 32-character string.
            v = new String(toHex(md.digest(data)));
        } catch (Throwable ignored) {
        }

        return v;
    }

    /**
     * Reads the stream to its end and returns its MD5 as upper-case hex, or null on failure.
     */
    public static String md5Hex(InputStream inputStream) {
        String v = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[BUFFER_SIZE];
            int read = inputStream.read(buffer, 0, BUFFER_SIZE);
            // read returns -1 at end of stream, and only that ends the loop.
            while (read>-1) {
                md.update(buffer, 0, read);
                read = inputStream.read(buffer, 0, BUFFER_SIZE);
            }
            v = new String(toHex(md.digest()));
        } catch (Throwable ignored) {

        }

        return v;

    }
}
