/*
 * Value holder for one queued service event; MonitorEventQueue stores it and later passes every
 * field unchanged, in constructor order, to MonitorReporter.reportServiceEvent.
 */
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONObject;

class ServiceEvent {
    /**
     * An event with an empty serviceName is dropped at flush.
     */
    String serviceName;
    int status;
    JSONObject categoryJson;
    public JSONObject metricJson;
    public JSONObject extraJson;
    JSONObject dimensionJson;
    long timestamp;

    public ServiceEvent(String serviceName, int status, JSONObject categoryJson, JSONObject metricJson, JSONObject extraJson, JSONObject dimensionJson, long timestamp) {
        this.serviceName = serviceName;
        this.status = status;
        this.categoryJson = categoryJson;
        this.metricJson = metricJson;
        this.extraJson = extraJson;
        this.dimensionJson = dimensionJson;
        this.timestamp = timestamp;
    }
}
