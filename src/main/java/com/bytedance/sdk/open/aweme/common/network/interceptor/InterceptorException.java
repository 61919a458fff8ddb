/*
 * Unchecked, so it can leave intercept without being declared. getMessage equals getErrMsg, and
 * the chain throws it with code -1 when no interceptor is left.
 */
package com.bytedance.sdk.open.aweme.common.network.interceptor;

/**
 * An interceptor's refusal of a request, with the error code and message the response gets.
 */
public class InterceptorException extends RuntimeException {
    private final int errCode;
    private final String errMsg;

    public InterceptorException(int errCode, String errMsg) {
        super(errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
