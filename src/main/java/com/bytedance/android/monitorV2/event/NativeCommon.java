/*
 * Writes the page URL into the report's JSON under "url"; a null url removes that key instead of
 * writing a value.
 */
package com.bytedance.android.monitorV2.event;

import com.bytedance.android.monitorV2.payload.JsonUtils;

import org.json.JSONObject;

/**
 * The common native fields of a container's event: the page URL it came from.
 */
public class NativeCommon extends MonitorInfo {
    public String url;

    @Override
    public void fillJson(JSONObject jsonObject) {
        JsonUtils.safePut(jsonObject, "url", url);
    }
}
