/*
 * Mutable holder of three timeout values, each zero until a caller sets it.
 */
package com.bytedance.melveren.config;

/**
 * Per-request settings handed to a call as its tag: the connect, read and write timeouts.
 */
public class RequestContext {
    public long timeoutConnect;
    public long timeoutRead;
    public long timeoutWrite;
}
