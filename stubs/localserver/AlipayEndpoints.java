/*
 * Stands in for the Alipay SDK's device-security gateway (/mgw.htm), which the mobile RPC stand-in
 * posts to as {"operationType": "Service.method", "requestData": [arguments]}. A data report is
 * kept and answered with the device's id (made once per device data and kept); a log collection
 * is unpacked (Base64 of a 4-byte length and the gzip of the text), kept, and answered with
 * {"success":true} as a JSON string, the service's return type.
 */
package localserver;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

public final class AlipayEndpoints {
    public static final List<JSONObject> REPORTS = new CopyOnWriteArrayList<>();
    public static final List<String> LOGS = new CopyOnWriteArrayList<>();
    /** Device ids by the device data that was reported. */
    private static final Map<String, String> DEVICE_IDS = new ConcurrentHashMap<>();

    private AlipayEndpoints() {
    }

    public static void register() {
        LocalServer.register("/mgw.htm", AlipayEndpoints::gateway);
    }

    private static LocalServer.Response gateway(LocalServer.Request request) throws Exception {
        JSONObject call = new JSONObject(request.text());
        JSONArray args = call.getJSONArray("requestData");
        switch (call.getString("operationType")) {
            case "DataReportService.reportData": {
                JSONObject report = args.getJSONObject(0);
                REPORTS.add(report);
                JSONObject device = report.optJSONObject("deviceData");
                String key = device == null ? "" : device.toString();
                String id = DEVICE_IDS.computeIfAbsent(key, k -> UUID.randomUUID().toString().replace("-", ""));
                return LocalServer.Response.json(new JSONObject().put("success", true).put("resultCode", "success")
                        .put("resultData", new JSONObject().put("apdid", id)).toString());
            }
            case "BugTrackMessageService.logCollect": {
                byte[] packed = Base64.decode(args.getString(0), Base64.URL_SAFE);
                LOGS.add(gunzip(new ByteArrayInputStream(packed, 4, packed.length - 4)));
                return LocalServer.Response.json(JSONObject.quote(new JSONObject().put("success", true).toString()));
            }
            default:
                return LocalServer.Response.status(404);
        }
    }

    private static String gunzip(InputStream packed) throws Exception {
        try (InputStream in = new GZIPInputStream(packed)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
