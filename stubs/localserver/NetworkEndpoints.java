/*
 * Stands in for the resource-package server of the network part: the package check
 * (/gecko/server/v3/package) keeps each request and answers with the packages the server holds,
 * and the download path (/gecko/download/<name>) serves a held package, from the offset of a
 * "Range: bytes=N-" header when there is one.
 */
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NetworkEndpoints {
    /** The packages held, by name; set by whoever publishes them. */
    public static final Map<String, byte[]> PACKAGES = new ConcurrentHashMap<>();
    /** Every package check received, as sent. */
    public static final List<String> CHECKS = new CopyOnWriteArrayList<>();

    private NetworkEndpoints() {
    }

    public static void register() {
        LocalServer.register("/gecko/server/v3/package", NetworkEndpoints::check);
        LocalServer.register("/gecko/download/", NetworkEndpoints::download);
    }

    private static LocalServer.Response check(LocalServer.Request request) throws Exception {
        CHECKS.add(request.text());
        JSONArray packages = new JSONArray();
        for (Map.Entry<String, byte[]> entry : PACKAGES.entrySet()) {
            packages.put(new JSONObject()
                    .put("channel", entry.getKey())
                    .put("size", entry.getValue().length)
                    .put("url", "https://" + request.host + "/gecko/download/" + entry.getKey()));
        }
        return LocalServer.Response.json(new JSONObject().put("status", 0)
                .put("data", new JSONObject().put("packages", packages)).toString());
    }

    private static LocalServer.Response download(LocalServer.Request request) {
        byte[] content = PACKAGES.get(request.path.substring("/gecko/download/".length()));
        if (content == null) {
            return LocalServer.Response.status(404);
        }
        String range = request.header("range");
        if (range == null || !range.startsWith("bytes=")) {
            return new LocalServer.Response(200, "application/octet-stream", content);
        }
        int from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
        if (from >= content.length) {
            return LocalServer.Response.status(416);
        }
        return new LocalServer.Response(206, "application/octet-stream", Arrays.copyOfRange(content, from, content.length));
    }
}
