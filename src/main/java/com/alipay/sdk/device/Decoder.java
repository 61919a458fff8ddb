/*
 * Decodes Base64 text into a string in the platform charset.
 */
package com.alipay.sdk.device;

import com.alipay.sdk.crypto.Base64Codec;

public class Decoder {

    public String decodeString(String value) {
        return new String(Base64Codec.decode(value));
    }
}
