/*
 * Stands in for the face SDK's servers: the verification API at cloudauth.example (form POSTs to
 * "/" by Action: init, verify, OCR and log upload) and the object store the collected files are
 * put into ({bucket}.oss.example). Init opens a session per certify id and hands out upload keys;
 * the store keeps the files under the keys it gave; verify passes a session once init ran and
 * files arrived under its prefix; OCR answers the card holder the server was told of (CERTS).
 */
package localserver;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class FaceEndpoints {
    public static final String API_HOST = "cloudauth.example";
    public static final String OSS_HOST = "oss.example";
    /** Sessions by certify id: the init request's form, with the keys handed out. */
    public static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<>();
    /** Stored objects by "bucket/fileName". */
    public static final Map<String, byte[]> OBJECTS = new ConcurrentHashMap<>();
    /** Every log line uploaded. */
    public static final List<String> LOGS = new CopyOnWriteArrayList<>();
    /** Card holders by certify id, {name, num}: set by whoever configures the server. */
    public static final Map<String, JSONObject> CERTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_KEY = new AtomicLong(System.currentTimeMillis());

    private FaceEndpoints() {
    }

    public static void register() {
        LocalServer.register("/", FaceEndpoints::handle);
    }

    private static LocalServer.Response handle(LocalServer.Request request) throws Exception {
        String host = request.host == null ? "" : request.host.replaceAll(":\\d+$", "");
        if (host.equals(API_HOST) && "POST".equals(request.method)) {
            return api(request.form());
        }
        if (host.endsWith("." + OSS_HOST) && "PUT".equals(request.method)) {
            return put(host.substring(0, host.length() - OSS_HOST.length() - 1), request);
        }
        return LocalServer.Response.status(404);
    }

    private static LocalServer.Response api(Map<String, String> form) throws Exception {
        String action = String.valueOf(form.get("Action"));
        String certifyId = form.get("CertifyId");
        switch (action) {
            case "InitDevice":
            case "InitDeviceSecurity":
                return init(certifyId, form);
            case "VerifyDevice":
            case "VerifyDeviceSecurity":
                return verify(certifyId);
            case "OcrDevice":
            case "OcrDeviceSecurity":
                return ocr(certifyId);
            case "UploadDeviceInfos":
                org.json.JSONArray lines = new org.json.JSONArray(String.valueOf(form.get("UploadInfos")));
                for (int i = 0; i < lines.length(); i++) {
                    LOGS.add(lines.getString(i));
                }
                return answer("200", new JSONObject().put("received", lines.length()));
            default:
                return answer("400", null);
        }
    }

    private static LocalServer.Response init(String certifyId, Map<String, String> form) throws Exception {
        if (certifyId == null || certifyId.isEmpty()) {
            return answer("400", null);
        }
        String key = "key" + NEXT_KEY.incrementAndGet();
        JSONObject session = new JSONObject(form).put("AccessKeyId", key).put("AccessKeySecret", "secret-" + key)
                .put("BucketName", "face").put("FileName", certifyId);
        SESSIONS.put(certifyId, session);
        JSONObject clientConfig = new JSONObject().put("token", certifyId)
                .put("coll", new JSONObject().put("captureFrameLimit", 3))
                .put("upload", new JSONObject().put("encryptionDegrade", true));
        JSONObject content = new JSONObject().put("token", certifyId).put("androidClientConfig", clientConfig)
                .put("flow", new org.json.JSONArray().put("face"));
        JSONObject result = new JSONObject()
                .put("RetCodeSub", "OK").put("RetMessageSub", "init")
                .put("Protocol", new JSONObject().put("content", content.toString()).toString())
                .put("ExtParams", "{}")
                .put("AccessKeyId", key).put("AccessKeySecret", "secret-" + key).put("SecurityToken", "token-" + key)
                .put("BucketName", "face").put("FileName", certifyId).put("OssEndPoint", OSS_HOST);
        return answer("200", result);
    }

    private static LocalServer.Response verify(String certifyId) throws Exception {
        JSONObject session = certifyId == null ? null : SESSIONS.get(certifyId);
        if (session == null) {
            return answer("200", new JSONObject().put("RetCodeSub", "Z1012").put("RetMessageSub", "no session"));
        }
        boolean uploaded = false;
        for (String name : OBJECTS.keySet()) {
            uploaded |= name.startsWith(session.getString("BucketName") + "/" + certifyId);
        }
        return answer("200", uploaded
                ? new JSONObject().put("RetCodeSub", "Z5120").put("RetMessageSub", "passed")
                        .put("ProductRetCode", "Z5120").put("ValidationRetCode", "Z5120")
                : new JSONObject().put("RetCodeSub", "Z5128").put("RetMessageSub", "no face data"));
    }

    private static LocalServer.Response ocr(String certifyId) throws Exception {
        JSONObject cert = certifyId == null ? null : CERTS.get(certifyId);
        if (cert == null || !SESSIONS.containsKey(certifyId)) {
            return answer("404", null);
        }
        return answer("200", new JSONObject().put("RetCodeSub", "OK").put("RetMessageSub", "ocr").put("OcrInfo", cert));
    }

    private static LocalServer.Response put(String bucket, LocalServer.Request request) {
        String auth = String.valueOf(request.header("authorization"));
        for (JSONObject session : SESSIONS.values()) {
            if (auth.equals("OSS " + session.optString("AccessKeyId") + ":" + session.optString("AccessKeySecret"))
                    && bucket.equals(session.optString("BucketName"))) {
                OBJECTS.put(bucket + request.path, request.body);
                return LocalServer.Response.status(200);
            }
        }
        return LocalServer.Response.status(403);
    }

    private static LocalServer.Response answer(String code, JSONObject result) throws Exception {
        JSONObject body = new JSONObject().put("Code", code).put("Message", code);
        if (result != null) {
            body.put("ResultObject", result);
        }
        return LocalServer.Response.json(body.toString());
    }
}
