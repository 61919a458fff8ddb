/*
 * Immutable result the host network service returns, set once through the constructor. body and
 * headers may be null, which the settings fetch checks before reading, and throwable carries a
 * failure when there is one.
 */
package com.bytedance.sdk.open.aweme.core.net;

import java.nio.charset.StandardCharsets;

/**
 * The host network service's answer: a code (HTTP status, or negative for a failure before one),
 * its message, headers and body.
 */
public class OpenHostResponse {
    public final int code;
    public final String message;
    public final String url;
    public final OpenNetHeaders headers;
    public final Body body;
    public final Throwable throwable;

    public OpenHostResponse(int code, String message, String url, OpenNetHeaders headers, Body body, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.url = url;
        this.headers = headers;
        this.body = body;
        this.throwable = throwable;
    }

    /**
     * Only 2xx counts: 204 is true, while 302 and negative codes are false.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public static class Body {
        private final String contentType;
        private final byte[] bytes;

        public Body(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }

        public String contentType() {
            return contentType;
        }

        public byte[] bytes() {
            return bytes;
        }

        /**
         * Decodes as UTF-8 whatever contentType says.
         */
        public String stringBody() {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    }
}
