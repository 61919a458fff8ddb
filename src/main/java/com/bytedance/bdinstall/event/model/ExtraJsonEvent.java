/*
 * Event that stores the caller's JSONObject by reference, without making its own copy.
 */
package com.bytedance.bdinstall.event.model;

import org.json.JSONObject;

public class ExtraJsonEvent {
    private final JSONObject json;

    public ExtraJsonEvent(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJson() {
        return json;
    }
}
