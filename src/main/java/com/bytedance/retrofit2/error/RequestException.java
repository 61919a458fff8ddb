package com.bytedance.retrofit2.error;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;

/**
 * common exception for network request
 */
public class RequestException extends IOException {
    private static final long serialVersionUID = -1606114814728652693L;

    public RequestException() {
    }

    public RequestException(String s) {
        super(s);
    }

    public RequestException(String s, Throwable throwable) {
        super(s, throwable);
    }

    /**
     * Overwrites all five detail fields at once; null arguments are stored as given.
     */
    public void setDetails(boolean retryable, boolean interrupted, String url, String traceCode, Object extraInfo) {
        this.retryable = retryable;
        this.interrupted = interrupted;
        this.url = url;
        this.traceCode = traceCode;
        this.extraInfo = extraInfo;
    }

    // flag that request can be retried
    public boolean retryable = false;

    // flag that request was interrupted
    public boolean interrupted = false;
    /**
     * Defaults are non-null text, kept until setDetails or a direct field write replaces them.
     */
    public String url = "empty url";

    public String traceCode = "empty traceCode";

    public String getTraceCode() {
        return traceCode;
    }

    public Object extraInfo = null;

    /**
     * Returns the given exception itself if it already is a RequestException,
     * otherwise wraps it into a new one carrying the given details.
     */
    public static RequestException wrap(Exception e, String url, String traceCode, Object extraInfo) {
        RequestException requestException;
        // An existing RequestException is returned as is, keeping its own details; the given url,
        // traceCode and extraInfo are then ignored.
        if (ZeusTransformUtils.instanceOf(e, RequestException.class)) {
            requestException = (RequestException) ZeusTransformUtils.preCheckCast(e, RequestException.class, "com.bytedance.minigame.transfer.plugin");
        } else {
            requestException = new RequestException(e.getMessage(), e);
            // Any other exception is marked not retryable and interrupted; it stays attached as
            // the cause.
            requestException.setDetails(
                    false,
                    true,
                    url,
                    traceCode,
                    extraInfo
            );
        }
        return requestException;
    }
}
