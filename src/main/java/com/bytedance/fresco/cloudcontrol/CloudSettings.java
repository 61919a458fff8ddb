/*
 * Stores the settings answer as strings in one private SharedPreferences file and reads them back
 * through typed getters. Until parseConfig has run, each getter returns its default. The numeric
 * getters parse the stored strings, so a value that is not numeric reads as the default instead of
 * failing. The pull stamp is in milliseconds, while the refresh interval is in seconds.
 */
package com.bytedance.fresco.cloudcontrol;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * The pulled settings, kept in preferences with the time of the pull; the refresh interval
 * defaults to 1200 seconds.
 */
final class CloudSettings {
    private static final String PREFS = "fresco_cloud_control";
    private static final String LAST_REFRESH_TIME = "last_refresh_time";
    private final SharedPreferences prefs;

    CloudSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the answer's data object, each key as sent, and stamps the pull. */
    void parseConfig(JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        SharedPreferences.Editor editor = prefs.edit();
        if (data != null) {
            // Each key is stored as optString's text, so numbers and booleans become strings. Keys
            // missing from this answer keep their earlier value, because the editor only adds and
            // never clears.
            java.util.Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                editor.putString(key, data.optString(key));
            }
        }
        // The stamp is written even when data is absent, so an answer without data still counts as
        // a pull.
        editor.putLong(LAST_REFRESH_TIME, System.currentTimeMillis()).apply();
    }

    private int intValue(String key, int defaultValue) {
        try {
            // A missing key yields the default's text, which parses back to the default. For
            // example, refresh_interval "600" gives 600, while a stored "abc" throws and falls
            // back to 1200.
            return Integer.parseInt(prefs.getString(key, String.valueOf(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private float floatValue(String key) {
        try {
            // A missing or unparsable value reads as 0.
            return Float.parseFloat(prefs.getString(key, "0"));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    int getRefreshIntervalSeconds() {
        return intValue("refresh_interval", 1200);
    }

    long getLastRefreshTime() {
        return prefs.getLong(LAST_REFRESH_TIME, 0);
    }

    int getEventUploadFlag() {
        return intValue("event_upload", 0);
    }

    int getExceptionUploadFlag() {
        return intValue("exception_upload", 0);
    }

    boolean isEnableHttp2() {
        // Only exactly 1 turns this on; 2 or the default 0 both read as off.
        return intValue("enable_http2", 0) == 1;
    }

    boolean isEncryptEnabled() {
        return intValue("encrypt", 0) == 1;
    }

    float getSampleRateService() {
        return floatValue("sample_rate_service");
    }

    float getSampleRateLog() {
        return floatValue("sample_rate_log");
    }

    String getAppLogUrl() {
        // The URL and host getters return null for a key that was never pulled.
        return prefs.getString("applog_url", null);
    }

    String getApmUrl() {
        return prefs.getString("apm_url", null);
    }

    String getCrashUrl() {
        return prefs.getString("crash_url", null);
    }

    String getNetworkUrl() {
        return prefs.getString("network_url", null);
    }

    int getCleanupFlag() {
        return intValue("cleanup", 0);
    }

    String getUploadHosts() {
        return prefs.getString("upload_hosts", null);
    }

    String getAlogHosts() {
        return prefs.getString("alog_hosts", null);
    }
}
