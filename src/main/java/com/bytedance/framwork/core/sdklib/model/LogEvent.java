/*
 * Immutable record of one event. LogWriter parses data as a JSON object when it builds a batch, so
 * data must hold JSON object text.
 */
package com.bytedance.framwork.core.sdklib.model;

/**
 * One raw monitor event of an app, kept as the JSON text it was recorded with.
 */
public class LogEvent {
    public final String appId;
    public final String type;
    public final String eventName;
    public final String data;
    public final long time;

    public LogEvent(String appId, String type, String eventName, String data, long time) {
        this.appId = appId;
        this.type = type;
        this.eventName = eventName;
        this.data = data;
        this.time = time;
    }
}
