/*
 * Holds one JSON payload with a trace type that defaults to the package-level label but can be
 * reassigned through its public field.
 */
package com.bytedance.applog.monitor;

import org.json.JSONObject;

public class TraceEvent {
    static final String TRACE_LABEL = "applog_trace";
    public String traceType = TRACE_LABEL;
    public JSONObject data;

    public String getTraceType() {
        return traceType;
    }

    public JSONObject getData() {
        return data;
    }

    public TraceEvent(JSONObject data) {
        this.data = data;
    }
}
