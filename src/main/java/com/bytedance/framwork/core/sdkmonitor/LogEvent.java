/*
 * Holds one log event's type, JSON extra and timestamp until MonitorEventQueue passes them to
 * MonitorReporter.reportLogEvent.
 */
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONObject;

class LogEvent {
    String logType;
    JSONObject logExtra;
    long timestamp;

    public LogEvent(String logType, JSONObject logExtra, long timestamp) {
        this.logType = logType;
        this.logExtra = logExtra;
        this.timestamp = timestamp;
    }
}
