/*
 * Returns the lowercase hex SHA-1 of a string's UTF-8 bytes, or null when the input is null,
 * empty, whitespace-only or hashing throws.
 */
package com.alipay.sdk.m.aq;

import com.alipay.sdk.m.ar.a_2;

import java.security.MessageDigest;

public final class b_2 {

    public static String a(String data) {
        String result = null;
        try {
            if (a_2.a(data)) {
                return result;
            }

            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(data.getBytes("UTF-8"));
            byte[] v = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < v.length; i++) {
                // "%02x" prints each signed byte as two unsigned hex digits, so the 20-byte digest
                // always gives 40 characters.
                sb.append(String.format("%02x", v[i]));
            }
            return sb.toString();

        } catch (Exception e) {
            return null;
        }
    }
}
