/*
 * Keeps one SDKMonitor per aid in a process-wide map and sends each static call to it. getInstance
 * creates a monitor lazily with double-checked locking: a lookup without a lock first, then a
 * second lookup under the map's lock. setConfigUrl, setDefaultReportUrl and initMonitor all reach
 * that same per-aid instance through getInstance.
 */
package com.bytedance.framwork.core.sdkmonitor;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * One SDK monitor per monitored app id: where its settings and reports go, and its start.
 */
public final class SDKMonitorUtils {
    private static final Map<String, SDKMonitor> MONITORS = new ConcurrentHashMap<>();

    private SDKMonitorUtils() {
    }

    /** Supplies the session id and common params that each report header carries. */
    public interface IGetCommonParams {
        String getSessionId();

        Map<String, String> getCommonParams();
    }

    /** The monitor for aid; it queues what it is told until initMonitor starts it. */
    public static SDKMonitor getInstance(String aid) {
        // A null aid throws NullPointerException here, because ConcurrentHashMap takes no null
        // keys.
        SDKMonitor monitor = MONITORS.get(aid);
        if (monitor == null) {
            synchronized (MONITORS) {
                // The lookup is repeated under the lock because another thread may have stored a
                // monitor since the first lookup. Without this recheck, both threads would create
                // a monitor and the later put would replace the earlier one.
                monitor = MONITORS.get(aid);
                if (monitor == null) {
                    monitor = new SDKMonitor(aid);
                    MONITORS.put(aid, monitor);
                }
            }
        }
        return monitor;
    }

    public static void setConfigUrl(String aid, List<String> urls) {
        getInstance(aid).setConfigUrls(urls);
    }

    public static void setDefaultReportUrl(String aid, List<String> urls) {
        getInstance(aid).setReportUrls(urls);
    }

    public static void initMonitor(Context context, String aid, JSONObject header, IGetCommonParams params) {
        getInstance(aid).init(context, header, params);
    }
}
