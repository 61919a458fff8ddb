package com.bytedance.bdinstall;

import org.json.JSONObject;

/**
 * Callback receiving a named event with its parameters as a JSONObject.
 */
public interface EventListener {
    void onEvent(String event, JSONObject params);
}
