/*
 * Stand-in for the face SDK's client of the verification server's API. Each call is an HTTPS POST
 * to https://{bAF}/ of the action, its version and arguments as a form, signed with the app's key
 * (HMAC-SHA1 over the sorted form with the app secret); the answer's body goes to the callback on
 * HTTP 200, else its status and body go to onError. Calls run one at a time off the caller's
 * thread.
 */
package com.alipay.face.network;

import com.veldavan.face.network.model.NetworkEnv;

import facadeverify.FacadeVerifyCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PopNetHelper {
    /** The server's host. */
    public static String bAF;
    public static String appKey;
    public static String appSecret;

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** Whether the certify id takes the plain device actions (ids of the "sha" kind) rather than the secured ones. */
    public static boolean cL(String certifyId) {
        return certifyId != null && certifyId.startsWith("sha");
    }

    public static void a(NetworkEnv env, String action, String version, Map<String, String> args, Object extra,
                         FacadeVerifyCallback callback) {
        String host = env != null && env.safHost != null ? env.safHost : bAF;
        TreeMap<String, String> form = new TreeMap<>(args);
        form.put("Action", action);
        form.put("Version", version);
        form.put("AccessKeyId", String.valueOf(appKey));
        form.put("Timestamp", String.valueOf(System.currentTimeMillis()));
        EXECUTOR.execute(() -> post(host, form, callback));
    }

    private static void post(String host, TreeMap<String, String> form, FacadeVerifyCallback callback) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (entry.getValue() == null) {
                    continue;
                }
                body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec((String.valueOf(appSecret) + "&").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String signature = Base64.getEncoder().encodeToString(mac.doFinal(body.toString().getBytes(StandardCharsets.UTF_8)));
            body.append("&Signature=").append(URLEncoder.encode(signature, "UTF-8"));

            HttpURLConnection connection = (HttpURLConnection) new URL("https://" + host + "/").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            if (in != null) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                in.close();
            }
            String text = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            if (code == 200) {
                callback.onSuccess(code, text, null, null);
            } else {
                callback.onError(code, text, null, null);
            }
        } catch (Exception e) {
            callback.onError(-1, e.toString(), null, null);
        }
    }
}
