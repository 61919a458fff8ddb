/*
 * Computes a SHA-256 digest of a byte array and renders any bytes as lowercase hexadecimal text,
 * two characters per byte, so a 32-byte digest becomes 64 characters.
 */
package com.ss.android.bytedcert.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    // SHA-256 摘要的十六进制字符串，算法不可用时返回 null
    public static String sha256(byte[] bytes) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(bytes);
            return toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String toHex(byte[] bytes) {
        String result = "";
        for (int index = 0; index < bytes.length; index++) {
            // Masking with 0xff turns a signed byte such as -1 into 255, giving "ff"; values below
            // 16 give one digit and get a leading "0", so 10 becomes "0a".
            String hex = Integer.toHexString(bytes[index] & 0xff);
            if (hex.length() == 1) {
                result = result + "0";
            }
            result = result + hex;
        }
        return result;
    }
}
