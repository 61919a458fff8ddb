/*
 * Encrypts and decrypts stored values with TripleDesUtils. The one key string passed in serves
 * both as the key and as the IV text.
 */
package com.alipay.sdk.m.digest;

import com.alipay.sdk.crypto.TripleDesUtils;

/**
 * The stored values' cipher: 3DES (CBC) under the SDK's key, as Base64 text.
 */
public final class CryptoUtils {
    private static final String KEY = "alipay.sdk.m.storage.key";

    public static String getKey() {
        return KEY;
    }

    /** Null when it fails. */
    public static String encrypt(String key, String value) {
        return TripleDesUtils.encryptDesEdeToBase64(key, value, key);
    }

    /** Null when the text isn't a value encrypted under this key. */
    public static String decrypt(String key, String value) {
        return TripleDesUtils.decryptDesEdeToString(key, value, key);
    }
}
