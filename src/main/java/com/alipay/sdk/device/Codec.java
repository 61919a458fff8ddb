package com.alipay.sdk.device;

import com.alipay.sdk.m.common.Base64Codec;
import com.alipay.sdk.m.common.ByteUtils;

public class Codec {

    public String encodeBytes(byte[] value) {
        return Base64Codec.encode(ByteUtils.transform(value, 2));
    }

    public String decodeString(String value) {
        return Base64Codec.decode(value);
    }

    public String encodeString(String value) {
        return Base64Codec.encode(value);
    }
}
