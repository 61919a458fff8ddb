/*
 * Stands in for the settings service (/service/settings/v3/) and the play-duration report
 * (/mgplatform/api/apps/report_duration). Settings are kept per caller name: a POST with a JSON
 * object stores its keys (or a host or test calls putSettings), and a GET answers with what is
 * stored, a fresh log id and the time of the last change. Duration reports are kept per device
 * and answered with the total the device has reported.
 */
package localserver;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StartEndpoints {
    /** Settings by caller name. */
    private static final Map<String, JSONObject> SETTINGS = new ConcurrentHashMap<>();
    private static final Map<String, Long> SETTINGS_TIME = new ConcurrentHashMap<>();
    /** Duration reports as received, and the total duration (ms) by device. */
    public static final List<JSONObject> DURATION_REPORTS = new CopyOnWriteArrayList<>();
    public static final Map<String, Long> DURATION_BY_DEVICE = new ConcurrentHashMap<>();

    private StartEndpoints() {
    }

    public static void register() {
        LocalServer.register("/service/settings/v3/", StartEndpoints::settings);
        LocalServer.register("/mgplatform/api/apps/report_duration", StartEndpoints::reportDuration);
    }

    /** Stores one settings key (for example "anti_cp_config") for a caller. */
    public static synchronized void putSettings(String caller, String key, JSONObject value) throws Exception {
        SETTINGS.computeIfAbsent(caller, c -> new JSONObject()).put(key, value);
        SETTINGS_TIME.put(caller, System.currentTimeMillis() / 1000);
    }

    private static LocalServer.Response settings(LocalServer.Request request) throws Exception {
        String caller = request.param("caller_name");
        if (caller == null || caller.isEmpty()) {
            return LocalServer.Response.json(new JSONObject().put("message", "caller_name missing").toString());
        }
        if ("POST".equals(request.method)) {
            JSONObject sent = new JSONObject(request.text());
            for (java.util.Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
                String key = keys.next();
                putSettings(caller, key, sent.getJSONObject(key));
            }
        }
        JSONObject stored;
        synchronized (StartEndpoints.class) {
            stored = new JSONObject(SETTINGS.getOrDefault(caller, new JSONObject()).toString());
        }
        JSONObject data = new JSONObject()
                .put("__logid", UUID.randomUUID().toString().replace("-", ""))
                .put("settings_time", SETTINGS_TIME.getOrDefault(caller, 0L))
                .put("settings", stored);
        return LocalServer.Response.json(new JSONObject().put("message", "success").put("data", data).toString());
    }

    private static LocalServer.Response reportDuration(LocalServer.Request request) throws Exception {
        if (request.header("X-Client-Access-Token") == null) {
            return LocalServer.Response.json(new JSONObject().put("err_no", 40001).put("err_msg", "no access token").toString());
        }
        JSONObject report = new JSONObject(request.text());
        DURATION_REPORTS.add(report);
        String device = report.optString("did", "");
        long total = DURATION_BY_DEVICE.merge(device, report.optLong("duration", 0L), Long::sum);
        JSONObject data = new JSONObject().put("did", device).put("total_duration", total);
        return LocalServer.Response.json(new JSONObject().put("err_no", 0).put("err_msg", "success")
                .put("log_id", UUID.randomUUID().toString().replace("-", "")).put("data", data).toString());
    }
}
