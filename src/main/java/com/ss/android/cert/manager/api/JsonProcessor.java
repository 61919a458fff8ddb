/*
 * Maps an event name and JSONObject params to a JSONObject result.
 */
package com.ss.android.cert.manager.api;

import org.json.JSONObject;

public interface JsonProcessor {
    JSONObject processEvent(String event, JSONObject params);
}
