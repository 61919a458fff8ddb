/*
 * Encrypts and decrypts with Triple DES in CBC mode with PKCS5 padding. The key bytes come from
 * the key string in the platform charset, and the IV is built by IvUtils from the cipher and the
 * iv argument. The two string methods add Base64 on top of the byte methods, and every method
 * returns null on any failure.
 */
package com.alipay.sdk.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesUtils {

    /**
     * This field is public and not final, so a change to it affects every later call in the
     * process.
     */
    public static String TRANSFORMATION = "DESede/CBC/PKCS5Padding";
    /**
     * 加密
     */
    public static byte[] encryptDesEde(String key, byte[] src, String iv1) {
        byte[] dest = null;
        try {
            // If the key's bytes do not form a valid DESede key, init throws, the exception is
            // ignored and the method returns null.
            SecretKeySpec deskey = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, deskey, new IvParameterSpec(IvUtils.getIv(cipher, iv1)));
            dest = cipher.doFinal(src);
        } catch (Exception ignored) {
        }
        return dest;
    }

    /**
     * 解密
     */
    public static byte[] decryptDesEde(String key, byte[] src, String iv1) {
        byte[] dest = null;
        try {
            SecretKeySpec deskey = new SecretKeySpec(key.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, deskey, new IvParameterSpec(IvUtils.getIv(cipher, iv1)));
            dest = cipher.doFinal(src);
        } catch (Exception ignored) {
        }
        return dest;
    }

    /**
     * 解密到原文Str
     */
    public static String decryptDesEdeToString(String key, String dataB64, String iv) {
        String result = null;
        try {
            byte[] dest = decryptDesEde(key, Base64Codec.decode(dataB64), iv);
            // A failed decryption makes dest null, so this line throws, and the catch turns that
            // into a null result.
            result = new String(dest);
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * 加密为Base64编码的Res
     */
    public static String encryptDesEdeToBase64(String key, String dataStr, String iv1) {
        String result = null;
        try {
            // The plaintext is encoded in the platform charset, so decryptDesEdeToString must run
            // with the same charset to get the same text back.
            result = Base64Codec.encode(encryptDesEde(key, dataStr.getBytes(), iv1));
        } catch (Exception ignored) {
        }
        return result;
    }
}
