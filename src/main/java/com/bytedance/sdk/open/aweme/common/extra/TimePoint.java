/*
 * Pairs a stage name with a millisecond timestamp; serialized as "point" and "time", and sorted by
 * time when a timeline is reported.
 */
package com.bytedance.sdk.open.aweme.common.extra;

import com.google.gson.annotations.SerializedName;

/**
 * 时间点
 */
public class TimePoint {

    /**
     * 时间点
     */
    @SerializedName("time")
    private long timestamp;

    /**
     * 标识, 比如: douyin_call_sdk/sdk_call_host_app等
     */
    @SerializedName("point")
    private String point;

    public TimePoint(String point, long timestamp) {
        this.point = point;
        this.timestamp = timestamp;
    }

    public long getTime() {
        return timestamp;
    }

    public String getPoint() {
        return point;
    }
}
