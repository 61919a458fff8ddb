/*
 * Stands in for the game payment service: create_order, the face-check confirmation of an order
 * and the minors' refund links. Billing itself is not rebuilt: an order is only created and kept,
 * and its cashier page never takes money. The buyer is found by the open id the order carries;
 * an unknown one is told its sign-in is no longer valid (-15098); a minor who would go past the
 * month's limit is refused (-15099); an order from faceCheckAmount up needs a face check first.
 */
package localserver;

import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PayEndpoints {
    /** Orders by trade order id. */
    public static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    /** What each open id has ordered this month (cents). */
    private static final Map<String, Long> SPENT = new ConcurrentHashMap<>();
    public static long minorMonthlyLimit = 20000;
    public static long faceCheckAmount = 100000;

    private PayEndpoints() {
    }

    public static void register() {
        LocalServer.register("/api/apps/game/v2/payment/create_order", PayEndpoints::createOrder);
        LocalServer.register("/api/apps/game/payment/confirm_face_verify_result", PayEndpoints::confirmFace);
        LocalServer.register("/mgplatform/api/apps/minor_refund/links", PayEndpoints::refundLinks);
        LocalServer.register("/gateway-cashier2/tp/cashier/event_upload", PayEndpoints::eventUpload);
        LocalServer.register("/gateway-u/", PayEndpoints::gateway);
    }

    /** The cashier kit's uploaded events, in the order they came. */
    public static final java.util.List<JSONObject> CASHIER_EVENTS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Customer-service chat sessions by id: who opened each. */
    public static final Map<String, JSONObject> CHAT_SESSIONS = new ConcurrentHashMap<>();

    private static LocalServer.Response eventUpload(LocalServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        CASHIER_EVENTS.add(new JSONObject(form.getOrDefault("biz_content", "{}")));
        return LocalServer.Response.json(new JSONObject().put("code", "UM0000")
                .put("count", CASHIER_EVENTS.size()).toString());
    }

    /** The kit's gateway: the form's method picks the call; the customer-service chat link is one. */
    private static LocalServer.Response gateway(LocalServer.Request request) throws Exception {
        Map<String, String> form = request.form();
        JSONObject response;
        if ("tp.customer.get_link_chat_url".equals(form.get("method"))) {
            String session = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            CHAT_SESSIONS.put(session, new JSONObject().put("app_id", form.get("app_id"))
                    .put("merchant_id", form.get("merchant_id")));
            response = new JSONObject().put("code", "UM0000").put("msg", "success")
                    .put("link_chat_url", "https://cjpay.example/customer/chat?session=" + session);
        } else {
            response = new JSONObject().put("code", "UM4004").put("msg", "unknown method " + form.get("method"));
        }
        return LocalServer.Response.json(new JSONObject().put("response", response).put("sign", "").toString());
    }

    private static LocalServer.Response createOrder(LocalServer.Request request) throws Exception {
        String openId = value(request, "open_id");
        JSONObject user = user(openId);
        if (user == null) {
            return answer(-15098, "access token invalid", null);
        }
        long amount = Long.parseLong(value(request, "amount")) * Math.max(1, Long.parseLong(value(request, "buy_quantity")));
        boolean adult = user.optJSONObject("real_name_info") != null && user.getJSONObject("real_name_info").optBoolean("is_adult");
        if (!adult && SPENT.getOrDefault(openId, 0L) + amount > minorMonthlyLimit) {
            return answer(-15099, "Minors may spend at most " + minorMonthlyLimit / 100 + " yuan a month in games.", null);
        }
        SPENT.merge(openId, amount, Long::sum);
        String tradeOrderId = String.valueOf(System.nanoTime());
        String payOrderId = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        boolean needVerify = amount >= faceCheckAmount;
        JSONObject order = new JSONObject()
                .put("trade_order", new JSONObject()
                        .put("trade_order_id", tradeOrderId)
                        .put("pay_order_id", payOrderId)
                        .put("cash_url", "https://pay.resource-cdn.example/cashier?trade_order_id=" + tradeOrderId))
                .put("is_need_verify", needVerify)
                .put("mini_game_param", new JSONObject()
                        .put("out_order_no", value(request, "cp_order_no"))
                        .put("pay_order_id", payOrderId)
                        .put("order_title", value(request, "good_name"))
                        .put("total_amount", String.valueOf(amount))
                        .put("is_no_password", false)
                        .put("is_skip_cashier", false));
        if (needVerify) {
            order.put("verify_data", new JSONObject()
                    .put("cert_app_id", 1)
                    .put("ticket", "tkt_" + UUID.randomUUID())
                    .put("scene", "minigame_pay"));
        }
        ORDERS.put(tradeOrderId, order.put("open_id", openId).put("face_checked", false));
        return answer(0, "success", order);
    }

    /** A known order that brings a face-check ticket passes. */
    private static LocalServer.Response confirmFace(LocalServer.Request request) throws Exception {
        JSONObject order = ORDERS.get(value(request, "order_id"));
        boolean pass = order != null && !value(request, "ticket").isEmpty();
        if (order != null) {
            order.put("face_checked", pass);
        }
        return answer(order == null ? -1 : 0, order == null ? "order not found" : "success",
                new JSONObject().put("check_pass", pass ? 1 : 0));
    }

    private static LocalServer.Response refundLinks(LocalServer.Request request) throws Exception {
        String link = "https://pay.resource-cdn.example/mgplatform/minor_refund/page?is_app=" + value(request, "is_app");
        JSONObject body = new JSONObject().put("err_no", 0).put("err_msg", "success")
                .put("normal_refund_link", new JSONObject().put("switch_new", true).put("link", link));
        return LocalServer.Response.json(body.toString());
    }

    private static String value(LocalServer.Request request, String name) throws Exception {
        String value = request.param(name);
        if (value == null && request.body.length > 0 && request.text().startsWith("{")) {
            value = new JSONObject(request.text()).optString(name, null);
        }
        return value == null ? "" : value;
    }

    private static JSONObject user(String openId) {
        for (JSONObject user : AccountEndpoints.USERS.values()) {
            if (!openId.isEmpty() && openId.equals(user.optString("open_id"))) {
                return user;
            }
        }
        return null;
    }

    private static LocalServer.Response answer(int errNo, String message, JSONObject data) throws Exception {
        JSONObject body = new JSONObject().put("err_no", errNo).put("message", message);
        if (data != null) {
            body.put("data", data);
        }
        return LocalServer.Response.json(body.toString());
    }
}
