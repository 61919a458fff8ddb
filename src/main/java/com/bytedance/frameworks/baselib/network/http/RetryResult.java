/*
 * Carries the decision of a verifier or retry handler back to the sender. Only the success bit is
 * fixed at construction. The headers, payload and retry URL stay null until a setter runs, so
 * readers must allow for null.
 */
package com.bytedance.frameworks.baselib.network.http;

import java.util.Map;

/**
 * What a verifier or retry handler decided: whether to retry, with which extra headers, URL and
 * payload.
 */
public class RetryResult {
    private final boolean success;
    /**
     * The map is stored as passed, not copied, so later changes by the caller show through
     * getHeaders.
     */
    private Map<String, String> headers;
    private Object retryPayload;
    private String retryUrl;

    public RetryResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public Object getRetryPayload() {
        return retryPayload;
    }

    public void setRetryPayload(Object retryPayload) {
        this.retryPayload = retryPayload;
    }

    public String getRetryUrl() {
        return retryUrl;
    }

    public void setRetryUrl(String retryUrl) {
        this.retryUrl = retryUrl;
    }
}
