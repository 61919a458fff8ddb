/*
 * Defines a RequestException subtype for errors inside Cronet; every instance reports the same
 * internal error code through getCronetInternalErrorCode, whatever its message or cause.
 */
package com.bytedance.frameworks.baselib.network.http.exception;

import com.bytedance.retrofit2.error.RequestException;

/**
 * 包装Cronet内部错误码的exception类
 */
public class CronetInternalException extends RequestException {

    public CronetInternalException() {
        super();
    }

    public CronetInternalException(String message) {
        super(message);
    }

    public CronetInternalException(Throwable cause) {
        // The message stays null here; the cause is attached through initCause.
        initCause(cause);
    }

    public CronetInternalException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    @Override
    public void setDetails(boolean developerMode, boolean isNetDiagnose, String domain, String extraInfo, Object cdnCacheInfo) {
        super.setDetails(developerMode, isNetDiagnose, domain, extraInfo, cdnCacheInfo);
    }

    public int getCronetInternalErrorCode() {
        return cronetErrorCode;
    }

    private static final long serialVersionUID = -7281385706782665299L;

    /**
     * Static and final, so no constructor or setter can change it; every instance returns -106.
     */
    private static final int cronetErrorCode = -106;
}
