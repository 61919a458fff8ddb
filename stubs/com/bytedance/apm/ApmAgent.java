package com.bytedance.apm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Stand-in for the maker's APM SDK (absent), which uploads the hybrid monitor's reports. It keeps
 * each event it is handed, as the service would receive it.
 */
public class ApmAgent {
    public static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();

    public static void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtr) {
        JSONObject event = new JSONObject();
        try {
            event.put("service", serviceName).put("category", category).put("metric", metric).put("extra", logExtr);
        } catch (Exception ignored) {
            // names are never null
        }
        EVENTS.add(event);
    }
}
