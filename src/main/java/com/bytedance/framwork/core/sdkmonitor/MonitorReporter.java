/*
 * SDKMonitor implements these methods and passes itself to its pending queue's flush, so events
 * queued before init are replayed through them. Only service events carry a dimension, which
 * SDKMonitor's own calls leave null.
 */
package com.bytedance.framwork.core.sdkmonitor;

import org.json.JSONObject;

/**
 * Where queued monitor events go once the monitor is ready to report them.
 */
interface MonitorReporter {
    void reportServiceEvent(String serviceName, int status, JSONObject category, JSONObject metric,
                            JSONObject extra, JSONObject dimension, long timestamp);

    void reportLogEvent(String logType, JSONObject extra, long timestamp);

    void reportApiError(String url, String host, JSONObject category, JSONObject metric, JSONObject extra,
                        int status, long timestamp);

    void reportApiAll(String url, String host, JSONObject category, JSONObject metric, JSONObject extra,
                      int status, long timestamp);
}
