package com.bdcaijing.tfccsmsdk;

/**
 * Stand-in for the SM-crypto SDK's Java bridge into its native library, which is absent: it
 * encrypts and decrypts nothing (returns null), so the kit's encryptor reports a failure and
 * answers an empty string.
 */
public class Tfcc {
    public String b(String key, String data, int[] status) {
        return null;
    }

    public String d(String key, String data, int[] status) {
        return null;
    }
}
