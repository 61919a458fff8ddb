/*
 * Checked exception carrying an integer error code and its own message field, which getMsg reads;
 * the inherited Throwable message is never set, so getMessage returns null.
 */
package com.bytedance.framwork.core.sdkmonitor;

public class MonitorException extends Exception {

    public int errorCode;
    public String message;

    public MonitorException(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMsg() {
        return message;
    }
}
