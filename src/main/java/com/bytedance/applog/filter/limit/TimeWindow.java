/*
 * Plain mutable holder for a start and end pair of longs; the constructor goes through both
 * setters, and nothing here checks that the start comes before the end.
 */
package com.bytedance.applog.filter.limit;

public class TimeWindow {

    private long windowStart;
    private long windowEnd;

    public TimeWindow(long windowStart, long windowEnd) {
        setWindowStart(windowStart);
        setWindowEnd(windowEnd);
    }

    public long getWindowStart() {
        return windowStart;
    }

    public long getWindowEnd() {
        return windowEnd;
    }

    public void setWindowStart(long windowStart) {
        this.windowStart = windowStart;
    }

    public void setWindowEnd(long windowEnd) {
        this.windowEnd = windowEnd;
    }
}
