/*
 * Stands in for the image SDK's cloud control settings server (/app/monitor/settings): it keeps
 * each pull's parameters and answers the settings held for the pulling app's aid (SETTINGS, set by
 * whoever configures the server), with msg "ok".
 */
package localserver;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ImagesEndpoints {
    /** Settings by aid. */
    public static final Map<String, JSONObject> SETTINGS = new ConcurrentHashMap<>();
    /** Each pull's query parameters. */
    public static final List<Map<String, String>> PULLS = new CopyOnWriteArrayList<>();

    private ImagesEndpoints() {
    }

    public static void register() {
        LocalServer.register("/app/monitor/settings", request -> {
            PULLS.add(request.query);
            JSONObject settings = SETTINGS.get(String.valueOf(request.param("aid")));
            if (settings == null) {
                return LocalServer.Response.json(new JSONObject().put("msg", "no settings").toString());
            }
            return LocalServer.Response.json(new JSONObject().put("msg", "ok").put("data", settings).toString());
        });
    }
}
