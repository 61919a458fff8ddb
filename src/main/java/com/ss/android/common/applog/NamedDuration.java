/*
 * Holds a named duration as an int, with an id and timestamp.
 */
package com.ss.android.common.applog;

/**
 * 用于记录耗时单元
 */
class NamedDuration {

    public long id;
    public String name;
    public int duration;
    // 该时长参数记录的生成时间
    public long timestamp;
}
