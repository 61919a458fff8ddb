/*
 * Mutable record for one log entry, whose public fields are read and written directly. The two
 * factories fill different subsets and leave the rest at Java defaults (null, 0, false), except
 * shardIndex, which starts at -1.
 */
package com.ss.android.agilelogger;

import com.ss.android.agilelogger.utils.FormatUtils;

public class LogItem {
    public String mTag;
    public String mMsg;
    public int mLevel;
    public String fileName;
    public String className;
    public String methodName;
    public String threadName;
    public String threadInfo;
    public int shardIndex = -1;
    public Object rawValue;
    public FormatUtils.TYPE formatType;
    public Object payload;

    public long timestamp;
    public boolean fromNative;

    /**
     * Allocates a new item on every call, and recycle() has an empty body, so items are never
     * pooled or reused.
     */
    public static LogItem obtain() {
        return new LogItem();
    }

    public static LogItem create(int level, String tag, String msg, long timestamp, boolean fromNative) {
        LogItem item = obtain();
        item.mLevel = level;
        item.mTag = tag;
        item.mMsg = msg;
        item.timestamp = timestamp;
        item.fromNative = fromNative;
        return item;
    }

    public static LogItem createWithMeta(int level, String tag, String msg, String fileName, String threadName) {
        LogItem item = obtain();
        item.mLevel = level;
        item.mTag = tag;
        item.mMsg = msg;
        item.fileName = fileName;
        item.threadName = threadName;
        return item;
    }

    @Deprecated
    public void recycle() {
    }
}
