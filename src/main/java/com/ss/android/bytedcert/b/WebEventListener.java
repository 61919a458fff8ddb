/*
 * One-way: onWebEvent returns nothing, so the page gets no reply through this interface.
 */
package com.ss.android.bytedcert.b;

import org.json.JSONObject;

/**
 * Receives the events that the certification page sends to the app.
 */
public interface WebEventListener {
    void onWebEvent(String event, JSONObject data);
}
