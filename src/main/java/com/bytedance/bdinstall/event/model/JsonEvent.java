/*
 * Event carrying JSON for ConfigEventListener, which passes getJson() to JsonCallback.onData. The
 * constructor fills a fresh JSONObject from the argument.
 */
package com.bytedance.bdinstall.event.model;

import com.bytedance.bdinstall.JsonUtils;

import org.json.JSONObject;

public class JsonEvent {
    private final JSONObject json;

    public JsonEvent(JSONObject json) {
        // 复制外部传入的Json，避免与外部互相影响
        JSONObject clone = new JSONObject();
        JsonUtils.copy(clone, json);
        this.json = clone;
    }

    public JSONObject getJson() {
        return json;
    }
}
