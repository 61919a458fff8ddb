/*
 * Decrypts a Base64-encoded AES/ECB block with a string key and cuts the plaintext at the first
 * '$'. Any failure returns "" instead of throwing.
 */
package com.bytedance.framwork.core.sdklib.util;

import android.text.TextUtils;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static String decryptAes(byte[] input, String key) {
        byte[] originStrByteArray;
        try {
            originStrByteArray = Base64.decode(input, 0);
        } catch (Exception e) {
            return "";
        }
        // Decode errors and an empty key both give "", the same value a failed decryption gives.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String output = "";
        try {
            // The key bytes are used directly as the AES key, so their length must be a valid AES
            // key size or init throws.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeySpec);
            output = new String(cipher.doFinal(originStrByteArray));
            // Plaintext ends at the first '$'; the rest is padding
            int pos = output.indexOf("$");
            if (pos != -1) {
                output = output.substring(0, pos);
            }
        } catch (Exception e2) {
        }
        return output;
    }
}
