/*
 * The constructor sets the package-visible fields. They mirror the arguments of MonitorReporter's
 * API methods, so a queued call can be replayed later with the same values.
 */
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONObject;

/**
 * Plain holder for one API call event (error or all). MonitorEventQueue reads its fields directly.
 */
class ApiEvent {
    String eventType;
    String url;
    String host;
    JSONObject categoryJson;
    JSONObject metricJson;
    JSONObject extraJson;
    int status;
    long timestamp;

    ApiEvent(String eventType, String url, String host, JSONObject categoryJson, JSONObject metricJson,
             JSONObject extraJson, int status, long timestamp) {
        this.eventType = eventType;
        this.url = url;
        this.host = host;
        this.categoryJson = categoryJson;
        this.metricJson = metricJson;
        this.extraJson = extraJson;
        this.status = status;
        this.timestamp = timestamp;
    }
}
