/*
 * Converts between byte data and Base64 text: encodeBytes first runs the bytes through
 * BytesCodec.transform, while the string methods use plain Base64 in the platform charset.
 */
package com.alipay.sdk.device;

import com.alipay.sdk.crypto.Base64Codec;
import com.bytedance.frameworks.codec.core.BytesCodec;

public class Codec {

    public String encodeBytes(byte[] value) {
        return Base64Codec.encode(BytesCodec.transform(value, 2));
    }

    public String decodeString(String value) {
        return new String(Base64Codec.decode(value));
    }

    public String encodeString(String value) {
        return Base64Codec.encode(value.getBytes());
    }
}
