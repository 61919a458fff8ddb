/*
 * Single-method callback that receives a connection status as a JSON object.
 */
package com.bytedance.common.wschannel.callback;

import org.json.JSONObject;

public interface ConnectionListener {
    void onConnection(JSONObject status);
}
