/*
 * Stands in for the real-name certification servers on api.example: the face-check ticket of the
 * mini-game platform, and the cert SDK's calls (sdk_init, live params, OCR, manual check, resource
 * and video uploads, result query). Each flow is a session kept under its ticket: sdk_init opens
 * it (or takes the ticket it is sent) and points the page at /cert/page on this server; the later
 * calls store what they are sent in the session and answer from it. Resources (the art pages
 * name, and the photos uploaded) are served back at /cert/resource/{name}.
 */
package localserver;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CertEndpoints {
    public static final String TICKET_PATH = "/mgplatform/api/apps/real_name/app_get_face_check_ticket";
    /** Sessions by ticket: the fields each call was sent, under the call's name. */
    public static final Map<String, JSONObject> SESSIONS = new ConcurrentHashMap<>();
    /** Resources by name: art put here by whoever configures the server, and uploaded photos. */
    public static final Map<String, byte[]> RESOURCES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private CertEndpoints() {
    }

    public static void register() {
        LocalServer.register(TICKET_PATH, CertEndpoints::ticket);
        LocalServer.register("/ucenter_auth/", CertEndpoints::certCall);
        LocalServer.register("/user_info/", CertEndpoints::certCall);
        LocalServer.register("/cert/page", CertEndpoints::page);
        LocalServer.register("/cert/resource/", request -> {
            byte[] bytes = RESOURCES.get(request.path.substring("/cert/resource/".length()));
            return bytes == null ? LocalServer.Response.status(404) : new LocalServer.Response(200, "image/png", bytes);
        });
    }

    private static JSONObject open(String ticket) throws Exception {
        JSONObject session = SESSIONS.computeIfAbsent(ticket, t -> new JSONObject());
        session.put("ticket", ticket);
        return session;
    }

    /** A new face-check ticket for the logged-in user, with the flow and scene it is for. */
    private static LocalServer.Response ticket(LocalServer.Request request) throws Exception {
        String ticket = "tk" + NEXT_ID.incrementAndGet();
        JSONObject session = open(ticket);
        session.put("flow", "face_check");
        session.put("scene", "minigame_face");
        JSONObject data = new JSONObject().put("ticket", ticket).put("flow", session.getString("flow"))
                .put("scene", session.getString("scene"));
        return LocalServer.Response.json(new JSONObject().put("err_no", 0).put("err_msg", "")
                .put("log_id", "log" + NEXT_ID.incrementAndGet()).put("data", data).toString());
    }

    private static LocalServer.Response certCall(LocalServer.Request request) throws Exception {
        Map<String, String> fields = request.form();
        fields.putAll(request.query);
        String call = request.path.substring(request.path.lastIndexOf('/') + 1);
        String ticket = fields.get("ticket");
        if (ticket == null || ticket.isEmpty()) {
            if (!call.equals("sdk_init")) {
                return answer(1001, "ticket missing", new JSONObject());
            }
            ticket = "tk" + NEXT_ID.incrementAndGet();
        }
        JSONObject session = open(ticket);
        session.put(call, new JSONObject(fields));
        JSONObject data = new JSONObject().put("ticket", ticket);
        switch (call) {
            case "sdk_init":
                data.put("entry_page_address", "https://" + (request.host == null ? "api.example" : request.host)
                        + "/cert/page?ticket=" + ticket);
                break;
            case "query":
                data.put("cert_code", session.has("manual_check") || session.has("live_detect") ? "0" : "1");
                break;
            case "get_video_shoot_config":
                // The code to read aloud in the video, kept in the session for the upload.
                String code = String.valueOf(1000 + NEXT_ID.incrementAndGet() % 9000);
                session.getJSONObject(call).put("read_content", code);
                data.put("read_content", code).put("expired_interval", 600).put("record_timeout", 20);
                break;
            case "upload":
                data.put("resource_id", store(fields.get("image")));
                break;
            case "ocr":
            case "manual_check":
                // The card photos are kept as resources; the card is read as the whole photo (its
                // corners), and the identity is the one the page gave for this ticket, if any.
                for (String side : new String[]{"front", "back"}) {
                    String image = fields.get(side + "_image");
                    if (image != null && !image.isEmpty()) {
                        String id = store(image);
                        data.put(side + "_resource_id", id);
                        java.awt.image.BufferedImage card = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(RESOURCES.get(id)));
                        if (card != null) {
                            int w = card.getWidth() - 1;
                            int h = card.getHeight() - 1;
                            data.put(side + "_image_card_corners", new org.json.JSONArray(new String[]{"0", "0", "" + w, "0", "" + w,
                                    "" + h, "0", "" + h}));
                        }
                    }
                }
                JSONObject given = fields.containsKey("identity_code") ? new JSONObject(fields)
                        : session.optJSONObject("pre_manual_check");
                if (given != null) {
                    data.put("identity_code", given.optString("identity_code")).put("identity_name", given.optString("identity_name"));
                }
                break;
            default:
                break;
        }
        return answer(0, "success", data);
    }

    /** Keeps a base64 file as a resource and gives its id. */
    private static String store(String base64) {
        String id = "res" + NEXT_ID.incrementAndGet();
        if (base64 != null) {
            // A data URI ("data:image/jpeg;base64,...") or plain base64.
            RESOURCES.put(id, java.util.Base64.getMimeDecoder().decode(base64.substring(base64.indexOf(',') + 1)));
        }
        return id;
    }

    private static LocalServer.Response answer(int code, String description, JSONObject data) throws Exception {
        return LocalServer.Response.json(new JSONObject().put("status_code", code).put("description", description)
                .put("log_id", "log" + NEXT_ID.incrementAndGet()).put("data", data).toString());
    }

    /** The certification page sdk_init points at, for the session of its ticket. */
    private static LocalServer.Response page(LocalServer.Request request) {
        String ticket = request.query.getOrDefault("ticket", "");
        String html = "<html><body><h3>cert " + ticket + "</h3><p>" + SESSIONS.containsKey(ticket) + "</p></body></html>";
        return new LocalServer.Response(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
