/*
 * Contract for turning params into a reference id and attaching such ids to other params.
 */
package com.bytedance.applog.extract;

import org.json.JSONException;
import org.json.JSONObject;

public interface ParamsExtractor {
    String CP_IDS_KEY = "__applog_cp_ids";
    String extractParams(JSONObject params);
    void saveParams(JSONObject params, String cpId) throws JSONException;
}
