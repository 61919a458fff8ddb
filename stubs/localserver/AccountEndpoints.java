/*
 * Stands in for the sign-in service (/mgplatform/api/apps/app_login), its real-name calls
 * (/mgplatform/api/apps/real_name/) and the anti-addiction heartbeat (/health/v2/update_time).
 * A plain stand-in: an auth code or a stored refresh token signs a user in; identities sent to the
 * real-name calls are kept per access token (an account with an identity on record signs in
 * real-named but unverified until a face or two-element check matches it); the heartbeat adds up
 * each device's time and answers from it.
 */
package localserver;

import org.json.JSONObject;

import java.util.Calendar;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountEndpoints {
    /** Signed-in users by access token. */
    public static final Map<String, JSONObject> USERS = new ConcurrentHashMap<>();
    /** Access token by refresh token. */
    private static final Map<String, String> REFRESH = new ConcurrentHashMap<>();
    /**
     * Identities on record by auth code ("name|number"): accounts real-named before (on another
     * device or app) whose sign-in here is not verified yet; the face check or the two-element
     * check verifies it.
     */
    public static final Map<String, String> ON_RECORD = new ConcurrentHashMap<>();
    /** Open id by auth code, so one code (one Douyin account) keeps its open id. */
    private static final Map<String, String> OPEN_IDS = new ConcurrentHashMap<>();
    /** Seconds played by device, and the play limit for minors (seconds). */
    public static final Map<String, Long> PLAYED = new ConcurrentHashMap<>();
    public static long minorLimitSeconds = 3600;

    private AccountEndpoints() {
    }

    public static void register() {
        LocalServer.register("/mgplatform/api/apps/app_login", AccountEndpoints::login);
        LocalServer.register("/mgplatform/api/apps/real_name/app_realname_auth", AccountEndpoints::realName);
        LocalServer.register("/mgplatform/api/apps/real_name/app_realname_guardianship", AccountEndpoints::confirm);
        LocalServer.register("/mgplatform/api/apps/real_name/app_verify_by_two_element", AccountEndpoints::verify);
        LocalServer.register("/mgplatform/api/apps/real_name/app_verify_by_face_check", AccountEndpoints::faceCheck);
        LocalServer.register("/health/v2/update_time", AccountEndpoints::updateTime);
    }

    private static LocalServer.Response login(LocalServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.text());
        String authCode = body.optString("auth_code");
        String refreshToken = body.optString("client_refresh_token");
        JSONObject user;
        if (!authCode.isEmpty()) {
            String openId = OPEN_IDS.computeIfAbsent(authCode, c -> "open_" + UUID.randomUUID().toString().replace("-", ""));
            JSONObject previous = findByOpenId(openId);
            user = new JSONObject()
                    .put("code", authCode)
                    .put("open_id", openId)
                    .put("binding_id", "bind_" + openId.substring(5, 13))
                    .put("nickname", "user_" + openId.substring(5, 11))
                    .put("avatar_url", "")
                    .put("is_first_login", previous == null)
                    .put("real_name_info", previous == null ? new JSONObject() : previous.getJSONObject("real_name_info"));
            String identity = ON_RECORD.get(authCode);
            if (previous == null && identity != null) {
                String[] parts = identity.split("\\|");
                user.put("real_name_info", realNameInfo(parts[0], parts[1], false)).put("identity", identity);
            }
        } else {
            String oldToken = REFRESH.remove(refreshToken);
            JSONObject previous = oldToken == null ? null : USERS.remove(oldToken);
            if (previous == null) {
                return error(-15098, "refresh token invalid");
            }
            user = previous.put("is_first_login", false);
        }
        int authAid = body.optInt("auth_aid", 1128);
        user.put("host_aid", authAid).put("auth_aid", authAid).put("auth_host_name", body.optString("auth_host_name"));
        String accessToken = "act." + UUID.randomUUID();
        String newRefresh = "rft." + UUID.randomUUID();
        user.put("client_access_token", accessToken).put("client_refresh_token", newRefresh);
        USERS.put(accessToken, user);
        REFRESH.put(newRefresh, accessToken);
        return data(user);
    }

    private static JSONObject findByOpenId(String openId) {
        for (JSONObject user : USERS.values()) {
            if (openId.equals(user.optString("open_id"))) {
                return user;
            }
        }
        return null;
    }

    /** Stores the identity sent for the signed-in user; a minor needs a guardian. */
    private static LocalServer.Response realName(LocalServer.Request request) throws Exception {
        JSONObject user = user(request);
        if (user == null) {
            return error(-15098, "access token invalid");
        }
        JSONObject body = new JSONObject(request.text());
        String name = body.optString("identity_name");
        String number = body.optString("identity_number");
        if (name.isEmpty() || number.length() != 18) {
            return error(-15001, "identity invalid");
        }
        boolean adult = age(number) >= 18;
        if (body.optInt("auth_type") == 2) {
            // A guardian's identity (auth type 2): kept beside the minor's, which stays as it is.
            if (!adult) {
                return error(-15002, "guardian must be an adult");
            }
            user.put("guardian", name + "|" + number);
            return data(new JSONObject().put("need_guardian", 0)
                    .put("identity_name_mask", name.charAt(0) + "*".repeat(name.length() - 1))
                    .put("identity_number_mask", number.charAt(0) + "*".repeat(16) + number.charAt(17)));
        }
        JSONObject info = realNameInfo(name, number, true);
        user.put("real_name_info", info).put("identity", name + "|" + number);
        return data(new JSONObject()
                .put("need_guardian", adult ? 0 : 1)
                .put("identity_name_mask", info.get("identity_name_mask"))
                .put("identity_number_mask", info.get("identity_number_mask")));
    }

    private static JSONObject realNameInfo(String name, String number, boolean verified) throws Exception {
        return new JSONObject()
                .put("is_real_name_auth", true)
                .put("is_verify", verified)
                .put("is_adult", age(number) >= 18)
                .put("identity_name_mask", name.charAt(0) + "*".repeat(name.length() - 1))
                .put("identity_number_mask", number.charAt(0) + "*".repeat(16) + number.charAt(17));
    }

    private static LocalServer.Response confirm(LocalServer.Request request) throws Exception {
        JSONObject user = user(request);
        if (user == null || !user.has("identity")) {
            return error(-15098, "access token invalid");
        }
        user.put("guardian_confirmed", true);
        return data(new JSONObject());
    }

    /** Two-element check: the name and number must match the identity stored for the user. */
    private static LocalServer.Response verify(LocalServer.Request request) throws Exception {
        JSONObject user = user(request);
        if (user == null) {
            return error(-15098, "access token invalid");
        }
        JSONObject body = new JSONObject(request.text());
        String sent = body.optString("identity_name") + "|" + body.optString("identity_number");
        boolean verified = sent.equals(user.optString("identity"));
        if (verified) {
            user.getJSONObject("real_name_info").put("is_verify", true);
        }
        return data(new JSONObject().put("is_verify", verified));
    }

    private static LocalServer.Response faceCheck(LocalServer.Request request) throws Exception {
        JSONObject user = user(request);
        if (user == null) {
            return error(-15098, "access token invalid");
        }
        // A ticket the face-check platform issued.
        boolean verified = CertEndpoints.SESSIONS.containsKey(new JSONObject(request.text()).optString("ticket"));
        if (verified) {
            user.getJSONObject("real_name_info").put("is_verify", true);
        }
        return data(new JSONObject().put("is_verify", verified));
    }

    /** Adds the reported duration to the device's total; a minor past the limit is stopped. */
    private static LocalServer.Response updateTime(LocalServer.Request request) throws Exception {
        JSONObject body = new JSONObject(request.text());
        String device = body.optString("did") + "/" + body.optString("app_id");
        long total = PLAYED.merge(device, body.optLong("duration"), Long::sum);
        JSONObject user = user(request);
        boolean adult = user != null && user.getJSONObject("real_name_info").optBoolean("is_adult");
        boolean over = !adult && total > minorLimitSeconds;
        JSONObject data = new JSONObject()
                .put("accumu_time", total)
                .put("try_time", adult ? 0 : Math.max(0, minorLimitSeconds - total))
                .put("operation", over ? 2 : 0)
                .put("is_special", 0)
                .put("show_anti_panel", over && body.optBoolean("show_anti_panel"))
                .put("anti_panel_title", over ? "Time limit" : "")
                .put("anti_panel_content", over ? "Today's play time is used up." : "");
        return LocalServer.Response.json(new JSONObject().put("code", 0).put("message", "success").put("data", data).toString());
    }

    private static JSONObject user(LocalServer.Request request) {
        String token = request.header("X-Client-Access-Token");
        return token == null ? null : USERS.get(token);
    }

    static int age(String idNumber) {
        Calendar now = Calendar.getInstance();
        int year = Integer.parseInt(idNumber.substring(6, 10));
        int monthDay = Integer.parseInt(idNumber.substring(10, 14));
        int age = now.get(Calendar.YEAR) - year;
        return (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < monthDay ? age - 1 : age;
    }

    private static LocalServer.Response data(JSONObject data) throws Exception {
        return LocalServer.Response.json(new JSONObject().put("err_no", 0).put("err_msg", "").put("log_id", UUID.randomUUID().toString()).put("data", data).toString());
    }

    private static LocalServer.Response error(int code, String message) throws Exception {
        return LocalServer.Response.json(new JSONObject().put("err_no", code).put("err_msg", message).put("log_id", UUID.randomUUID().toString()).toString());
    }
}
