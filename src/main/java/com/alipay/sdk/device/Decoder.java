package com.alipay.sdk.device;

import com.alipay.sdk.m.common.Base64Codec;

public class Decoder {

    public String decodeString(String value) {
        return Base64Codec.decode(value);
    }
}
