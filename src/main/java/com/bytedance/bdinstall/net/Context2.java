package com.bytedance.bdinstall.net;

/**
 * One answer to a request: its status code and body text.
 */
public class Context2 {
    private final int code;
    private final String body;

    public Context2(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
