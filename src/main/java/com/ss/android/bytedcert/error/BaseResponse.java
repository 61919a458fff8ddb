/*
 * Base response holding a success flag, error code and error message in protected fields that
 * subclasses set and callers read through getters.
 */
package com.ss.android.bytedcert.error;

public class BaseResponse {

    protected boolean success;
    protected int errorCode;
    protected String errorMsg;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isSuccess() {
        return success;
    }
}
