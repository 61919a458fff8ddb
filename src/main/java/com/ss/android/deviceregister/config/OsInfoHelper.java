/*
 * Adds operating system details to a caller's JSON object: always an "os" name, and on Harmony
 * also a nested "harmony" object holding three system property values. Each write has its own try,
 * so one failure does not stop the later steps.
 */
package com.ss.android.deviceregister.config;

import com.bytedance.bdinstall.util.PropertyCache;
import com.bytedance.applog.util.HarmonyUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class OsInfoHelper {

    void appendOsInfo(JSONObject jsonObject) {
        final boolean isHarmonyOs = HarmonyUtils.isHarmonyOs();
        try {
            jsonObject.put("os", isHarmonyOs ? "Harmony" : "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!isHarmonyOs) { //not harmony os
            return;
        }
        final JSONObject harmonyJson = new JSONObject();
        try {
            // If a property read throws, the keys after it are skipped, but the partly filled
            // object is still attached below.
            harmonyJson.put("os_api", PropertyCache.get("hw_sc.build.os.apiversion"));
            harmonyJson.put("os_version", PropertyCache.get("hw_sc.build.platform.version"));
            harmonyJson.put("release_type", PropertyCache.get("hw_sc.build.os.releasetype"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            jsonObject.put("harmony", harmonyJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
