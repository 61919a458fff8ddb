/*
 * Takes one event as its type, URL, business id and JSON params.
 */
package com.bytedance.android.monitorV2.info;

import org.json.JSONObject;

public interface Reporter {
    void report(String eventType, String url, String businessId, JSONObject params);
}
