/*
 * Immutable id record converted to and from JSON. toJson writes the plain keys, while fromJson
 * also accepts the _str variants and prefers them, so a toJson result reads back through the
 * fallbacks.
 */
package com.bytedance.bdinstall;

import org.json.JSONObject;

/**
 * The result of a device registration: the ids the server gave out, as kept on the device.
 */
public class AppConfig {
    private final String did;
    private final String installId;
    private final String ssid;
    private final String cdid;

    public AppConfig(String did, String installId, String ssid, String cdid) {
        this.did = did;
        this.installId = installId;
        this.ssid = ssid;
        this.cdid = cdid;
    }

    public String getDid() {
        return did;
    }

    public String getInstallId() {
        return installId;
    }

    public String getSsid() {
        return ssid;
    }

    public String getCdid() {
        return cdid;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null id makes put drop that key rather than store a null.
            json.put("device_id", did).put("install_id", installId).put("ssid", ssid).put("cdid", cdid);
        } catch (Exception ignored) {
        }
        return json;
    }

    /** The ids in a stored or received JSON object, or null when it holds no device id. */
    public static AppConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        // device_id_str wins over device_id, and a numeric device_id alone becomes its text, so
        // {"device_id": 5} gives "5".
        String did = json.optString("device_id_str", json.optString("device_id", ""));
        // An empty or "0" did yields no record; the other ids may still be empty strings.
        if (did.isEmpty() || "0".equals(did)) {
            return null;
        }
        return new AppConfig(did, json.optString("install_id_str", json.optString("install_id", "")),
                json.optString("ssid", ""), json.optString("cdid", ""));
    }
}
