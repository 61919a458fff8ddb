/*
 * Single-method callback that receives an event type string and its JSON payload.
 */
package com.bytedance.common.wschannel.callback;

import org.json.JSONObject;

public interface EventListener {
    void onEvent(String type, JSONObject event);
}
