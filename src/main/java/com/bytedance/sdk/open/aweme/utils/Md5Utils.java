/*
 * Computes MD5 digests and returns them as 32-character lowercase hex strings. md5 does the
 * hashing and hex encoding, and md5String first turns a string into bytes. Both log the failure
 * and return null on any exception.
 */
package com.bytedance.sdk.open.aweme.utils;

import java.security.MessageDigest;

public class Md5Utils
{
    private static final char[] HEX_DIGITS;
    
    static {
        HEX_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    }
    
    /**
     * Each of the 16 digest bytes becomes two hex characters, high nibble first.
     */
    public static String md5(final byte[] input) {
        String s = null;
        try {
            final MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(input);
            final byte[] digest = instance.digest();
            final char[] array = new char[32];
            int n = 0;
            for (int i = 0; i < 16; ++i) {
                final byte b = digest[i];
                final int n2 = n + 1;
                final char[] hex_DIGITS = Md5Utils.HEX_DIGITS;
                // The byte is sign-extended to int, and the & 0xF mask keeps only the nibble. For
                // example, 0xA7 (-89) gives 'a' then '7'.
                array[n] = hex_DIGITS[b >>> 4 & 0xF];
                n = n2 + 1;
                array[n2] = hex_DIGITS[b & 0xF];
            }
            s = new String(array);
            return s;
        }
        catch (Exception ex) {
            LogUtils2.error("Md5Utils", ex);
            return null;
        }
    }
    
    /**
     * getBytes() uses the platform default charset. A null string throws inside the try and so
     * returns null.
     */
    public static String md5String(final String s) {
        try {
            return md5(s.getBytes());
        }
        catch (Exception ex) {
            LogUtils2.error("Md5Utils", ex);
            return null;
        }
    }
}
