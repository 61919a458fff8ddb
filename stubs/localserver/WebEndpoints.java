/*
 * Stands in for the web part's servers: the app update lookup (/mgplatform/api/downloader/version),
 * which answers from the releases published to it per package name, and file uploads
 * (/mgplatform/api/upload/), which keep each file they are sent under a new id and answer with it,
 * and the JS bridge SDK's auth servers: the per-domain client allow-lists (/client_auth/js_sdk/config/)
 * and the per-access-key domain rules (/src/server/v2/), and the XBridge permission configs per app
 * (/xbridge/permission/config/v1/), each answering from what was published to it.
 */
package localserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class WebEndpoints {
    /** Published releases: package name to {version_code, version_name, download_url}. */
    public static final Map<String, JSONObject> RELEASES = new ConcurrentHashMap<>();
    /** Uploaded files by id. */
    public static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    /** Allow-lists {call, info, event} by "domain client_id". */
    public static final Map<String, JSONObject> AUTH_CONFIGS = new ConcurrentHashMap<>();
    /** Domain rules by access key: {domain: [{pattern, group, included_methods, excluded_methods}]}. */
    public static final Map<String, JSONObject> AUTH_RULES = new ConcurrentHashMap<>();

    /** XBridge permission configs by app id: {key: [{pattern, group, included_methods, excluded_methods}]}. */
    public static final Map<String, JSONObject> XBRIDGE_PERMISSIONS = new ConcurrentHashMap<>();

    private WebEndpoints() {
    }

    public static void register() {
        LocalServer.register("/mgplatform/api/downloader/version", WebEndpoints::version);
        LocalServer.register("/mgplatform/api/downloader/publish", WebEndpoints::publish);
        LocalServer.register("/mgplatform/api/upload/", WebEndpoints::upload);
        LocalServer.register("/client_auth/js_sdk/config/v1/", request ->
                configAnswer(AUTH_CONFIGS.get(request.param("partner_domain") + " " + request.param("client_id"))));
        LocalServer.register("/src/server/v2/package", WebEndpoints::authPackage);
        LocalServer.register("/xbridge/permission/config/v1/", request ->
                configAnswer(XBRIDGE_PERMISSIONS.get(String.valueOf(request.param("app_id")))));
    }

    /** A config the server holds, or "no config". */
    private static LocalServer.Response configAnswer(JSONObject config) throws Exception {
        return LocalServer.Response.json((config == null ? new JSONObject().put("message", "no config")
                : new JSONObject().put("message", "success").put("data", config)).toString());
    }

    /** Publishes a release: the body is {package_name, version_code, version_name, download_url}. */
    private static LocalServer.Response publish(LocalServer.Request request) throws Exception {
        JSONObject release = new JSONObject(request.text());
        RELEASES.put(release.getString("package_name"), release);
        return LocalServer.Response.json(new JSONObject().put("err_no", 0).toString());
    }

    private static LocalServer.Response version(LocalServer.Request request) throws Exception {
        String packageName = request.param("package_name");
        JSONObject release = packageName == null ? null : RELEASES.get(packageName);
        JSONObject answer = new JSONObject();
        if (release == null) {
            answer.put("err_no", 10004).put("err_msg", "no release for " + packageName);
        } else {
            answer.put("err_no", 0).put("err_msg", "success")
                    .put("version_code", release.optInt("version_code"))
                    .put("version_name", release.optString("version_name"))
                    .put("download_url", release.optString("download_url"));
        }
        return LocalServer.Response.json(answer.toString());
    }

    private static LocalServer.Response upload(LocalServer.Request request) throws Exception {
        if (request.body.length == 0) {
            return LocalServer.Response.json(new JSONObject().put("status_code", 1).put("message", "empty file").toString());
        }
        String id = String.valueOf(NEXT_ID.getAndIncrement());
        UPLOADS.put(id, request.body);
        JSONObject data = new JSONObject().put("uri", "upload/" + id).put("oid", id)
                .put("name", String.valueOf(request.header("File-Name")));
        return LocalServer.Response.json(new JSONObject().put("status_code", 0).put("data", data).toString());
    }

    /** Publishes a client's allow-list for a domain, as its owner does. */
    public static void publishAuthConfig(String domain, String clientId, JSONObject config) {
        AUTH_CONFIGS.put(domain + " " + clientId, config);
    }

    /** Answers the deployment asked for each access key with the rules published for it. */
    private static LocalServer.Response authPackage(LocalServer.Request request) throws Exception {
        JSONObject deployment = new JSONObject(request.text()).getJSONObject("deployment");
        JSONObject packages = new JSONObject();
        for (java.util.Iterator<String> keys = deployment.keys(); keys.hasNext(); ) {
            String accessKey = keys.next();
            JSONObject rules = AUTH_RULES.get(accessKey);
            if (rules != null) {
                packages.put(accessKey, new org.json.JSONArray().put(new JSONObject().put("channel", "_jsb_auth")
                        .put("package_type", 3).put("content", rules)));
            }
        }
        return LocalServer.Response.json(new JSONObject().put("status", 0)
                .put("data", new JSONObject().put("packages", packages)).toString());
    }
}
