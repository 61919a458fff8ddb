/*
 * Mutable holder for one logged event's labels, value, timing, session, network and sync state.
 * retryCount is an Integer, so it starts as null while the other numbers start at zero.
 */
package com.ss.android.common.applog;

class EventRecord {

    public long id;
    public String category;
    public String tag;
    public String label;
    public long value;
    public long eventTime;
    public long timestamp;
    public long startTime;
    public long endTime;
    public boolean isLocal;
    public boolean isSynced;
    public String appKey;
    public long sessionId;
    public long elapsed;
    public int priority;
    public int netType;
    public Integer retryCount;
    public int sequence;
}
