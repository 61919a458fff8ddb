package com.bytedance.bdinstall.net;

import java.nio.charset.StandardCharsets;

/**
 * One answer to a request: its status code, body text and the body's bytes as they came.
 */
public class Context2 {
    private final int code;
    private final String body;
    private final byte[] bytes;

    public Context2(int code, byte[] bytes) {
        this.code = code;
        this.body = new String(bytes, StandardCharsets.UTF_8);
        this.bytes = bytes;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
