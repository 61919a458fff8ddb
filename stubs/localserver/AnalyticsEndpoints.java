/*
 * Stands in for the analytics servers: app log upload (/service/2/app_log/), its settings
 * (/service/2/log_settings/), device registration (/service/2/device_register/), user profile
 * posts and the SDK monitor's collect path. They keep what they are sent, give out ids per device
 * and answer from what they hold.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class AnalyticsEndpoints {
    /** Every event received, as sent (event_v3, event and log_data entries), with its header. */
    public static final List<JSONObject> EVENTS = new CopyOnWriteArrayList<>();
    /** Registered devices: key (cdid, openudid or install key) to {device_id, install_id, ssid}. */
    public static final Map<String, JSONObject> DEVICES = new ConcurrentHashMap<>();
    /** Log settings per aid, answered by log_settings; set by whoever configures the server. */
    public static final Map<String, JSONObject> SETTINGS = new ConcurrentHashMap<>();
    /** User profiles per app and device ("aid/did"), as set through /service/2/userprofile/. */
    public static final Map<String, JSONObject> PROFILES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis() % 100000000L * 1000L);

    private AnalyticsEndpoints() {
    }

    public static void register() {
        LocalServer.register("/service/2/app_log", AnalyticsEndpoints::appLog);
        LocalServer.register("/service/2/log_settings/", AnalyticsEndpoints::logSettings);
        LocalServer.register("/service/2/device_register/", AnalyticsEndpoints::deviceRegister);
        LocalServer.register("/service/2/userprofile/", AnalyticsEndpoints::userProfile);
        LocalServer.register("/monitor/collect/", AnalyticsEndpoints::appLog);
    }

    private static LocalServer.Response appLog(LocalServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.text());
        JSONObject header = body.optJSONObject("header");
        int count = 0;
        for (String key : new String[]{"event_v3", "event", "log_data", "data"}) {
            JSONArray items = body.optJSONArray(key);
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject event = new JSONObject(items.getJSONObject(i).toString());
                event.put("_type", key);
                event.put("_header", header);
                event.put("_path", request.path);
                EVENTS.add(event);
                count++;
            }
        }
        return ok(new JSONObject().put("received", count));
    }

    private static LocalServer.Response logSettings(LocalServer.Request request) throws Exception {
        String aid = aid(request);
        JSONObject config = SETTINGS.get(aid == null ? "" : aid);
        return ok(new JSONObject().put("config", config == null ? new JSONObject() : config));
    }

    private static LocalServer.Response deviceRegister(LocalServer.Request request) throws Exception {
        JSONObject body = request.body.length == 0 ? new JSONObject() : new JSONObject(request.text());
        JSONObject header = body.optJSONObject("header");
        if (header == null) {
            header = new JSONObject();
        }
        String key = header.optString("cdid", header.optString("openudid", header.optString("clientudid", "")));
        if (key.isEmpty()) {
            return LocalServer.Response.json(new JSONObject().put("message", "error")
                    .put("error", "no device key").toString());
        }
        JSONObject ids = DEVICES.get(key);
        boolean newUser = ids == null;
        if (newUser) {
            long did = NEXT_ID.incrementAndGet();
            ids = new JSONObject()
                    .put("device_id", did)
                    .put("install_id", NEXT_ID.incrementAndGet())
                    .put("ssid", java.util.UUID.nameUUIDFromBytes(("ssid" + did).getBytes()).toString());
            DEVICES.put(key, ids);
        }
        JSONObject answer = new JSONObject(ids.toString());
        answer.put("device_id_str", String.valueOf(ids.getLong("device_id")));
        answer.put("install_id_str", String.valueOf(ids.getLong("install_id")));
        answer.put("new_user", newUser ? 1 : 0);
        answer.put("server_time", System.currentTimeMillis() / 1000);
        return LocalServer.Response.json(answer.toString());
    }

    /** /service/2/userprofile/app/{aid}/device/{did}/{set|setOnce|delete|...}: changes the stored profile. */
    private static LocalServer.Response userProfile(LocalServer.Request request) throws Exception {
        String[] parts = request.path.split("/");
        if (parts.length < 9 || !"app".equals(parts[4]) || !"device".equals(parts[6]) || parts[7].isEmpty()) {
            return LocalServer.Response.status(400);
        }
        String key = parts[5] + "/" + parts[7];
        String action = parts[8];
        JSONObject sent = new JSONObject(request.text()).optJSONObject("profile");
        JSONObject stored = PROFILES.computeIfAbsent(key, k -> new JSONObject());
        synchronized (stored) {
            for (java.util.Iterator<String> names = sent == null ? null : sent.keys(); names != null && names.hasNext(); ) {
                String name = names.next();
                if ("delete".equals(action)) {
                    stored.remove(name);
                } else if (!"setOnce".equals(action) || !stored.has(name)) {
                    stored.put(name, sent.get(name));
                }
            }
            return ok(new JSONObject().put("profile", new JSONObject(stored.toString())));
        }
    }

    private static String aid(LocalServer.Request request) throws Exception {
        String aid = request.query.get("aid");
        if (aid == null && request.body.length > 0 && request.text().startsWith("{")) {
            JSONObject header = new JSONObject(request.text()).optJSONObject("header");
            aid = header == null ? null : header.optString("aid", null);
        }
        return aid;
    }

    private static LocalServer.Response ok(JSONObject answer) throws Exception {
        answer.put("magic_tag", "ss_app_log");
        answer.put("message", "success");
        answer.put("server_time", System.currentTimeMillis() / 1000);
        return LocalServer.Response.json(answer.toString());
    }
}
