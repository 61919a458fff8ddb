/*
 * Named time span whose start and end are both set to the given time; -1 is the unset default.
 */
package com.bytedance.retrofit2;

public class TimingSpan {
    public Exception exception;
    public long startTime = -1;
    public long endTime = -1;
    public String name;

    public TimingSpan(String key, long currentTimeMillis) {
        this.name = key;
        this.startTime = currentTimeMillis;
        this.endTime = currentTimeMillis;
    }
}
