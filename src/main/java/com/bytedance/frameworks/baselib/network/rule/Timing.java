/*
 * Mutable record of one rule check: start and end times, a success flag and an int status, where
 * -1 means a value was never set.
 */
package com.bytedance.frameworks.baselib.network.rule;

final class Timing {
    private boolean success = false;

    private int statusCode = -1;

    private long startTime = -1;
    private long endTime = -1;

    Timing() {

    }

    /**
     * Returns -1 when either time is unset or the end comes before the start; for example, a start
     * of 100 and an end of 130 give 30.
     */
    public long getElapsedMillis() {
        if (startTime < 0 || endTime < 0 || startTime > endTime) {
            return -1;
        } else {
            return (endTime - startTime);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
