/*
 * Turns text into an IV for a cipher. For example, with an 8-byte block, 5 text bytes get three
 * zero bytes appended.
 */
package com.alipay.sdk.crypto;

import java.util.Arrays;

import javax.crypto.Cipher;

public class IvUtils {

    /**
     * The IV for one block of the cipher: the text's bytes, cut or zero-padded to the block size.
     */
    public static byte[] getIv(Cipher cipher, String iv) {
        return Arrays.copyOf(iv.getBytes(), cipher.getBlockSize());
    }
}
