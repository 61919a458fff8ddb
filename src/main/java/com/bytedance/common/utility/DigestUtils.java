/*
 * Hashes strings with a JDK MessageDigest and returns the digest as lowercase hex. sha256 is a
 * shortcut for digest with SHA-256.
 */
package com.bytedance.common.utility;

import java.security.MessageDigest;

public final class DigestUtils {
    private DigestUtils() {
    }

    public static final String ALGORITHM_SHA256 = "SHA-256";
    public static final String ALGORITHM_MD5 = "MD5";
    public static final String ALGORITHM_SHA1 = "SHA-1";

    public static String sha256(String input){
        return digest(input, ALGORITHM_SHA256);
    }

    public static String digest(String input, String algorithm) {
        // This runs outside the try, so a null input throws NullPointerException instead of
        // returning null.
        byte[] bytes = input.getBytes();
        try {
            MessageDigest digest = MessageDigest.getInstance
                (StringUtils.isEmpty(algorithm) ? ALGORITHM_SHA256 : algorithm);
            digest.update(bytes);
            return toHexString(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : data) {
                // %02x pads each byte to two digits and prints negative bytes as unsigned, so -1
                // gives "ff" and a 32-byte SHA-256 digest gives 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Throwable error) {
            return null;
        }
    }

}
