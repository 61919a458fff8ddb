/*
 * Callback set for one network request: the setters report its size, compression, status, error
 * code, body and message, and onFinish closes it.
 */
package com.bytedance.applog.monitor.request;

public interface RequestListener {
    /**
     * Shared implementation whose every method does nothing, for requests whose details are not
     * collected.
     */
    RequestListener NOOP = new RequestListener() {
        @Override public void setContentLength(long length) {}
        @Override public void setCompressed(boolean compressed) {}
        @Override public void setStatusCode(int statusCode) {}
        @Override public void setErrorCode(int errorCode) {}
        @Override public void setRequestBody(byte[] requestBody) {}
        @Override public void setMessage(String message) {}
        @Override public void setRequestBodyString(String requestBodyStr) {}
        @Override public void setError(Throwable throwable) {}
        @Override public void onFinish() {}
    };

    void setContentLength(long length);

    void setCompressed(boolean compressed);

    void setStatusCode(int statusCode);

    void setErrorCode(int errorCode);

    void setRequestBody(byte[] requestBody);

    void setMessage(String message);

    void setRequestBodyString(String requestBodyStr);

    void setError(Throwable throwable);

    /**
     * In RequestTracker, values set after this call are not reported.
     */
    void onFinish();
}
