package com.bytedance.services.apm.api;

import org.json.JSONObject;

/**
 * Stand-in for the APM SDK's service interface (the maker's, absent), which the bridge's monitor
 * looks up through ServiceManager. Nothing registers one here, so the monitor's reports stop there.
 */
public interface IApmAgent {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtr);

    void monitorLog(String logType, JSONObject logExtr);
}
