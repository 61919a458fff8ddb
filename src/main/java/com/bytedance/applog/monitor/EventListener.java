/*
 * Single-method callback that receives an event name together with its JSON payload.
 */
package com.bytedance.applog.monitor;

import org.json.JSONObject;

public interface EventListener {
    void onEvent(String event, JSONObject jsonObject);
}
