/*
 * Callback that receives a device ID together with a JSON object of related information.
 */
package com.ss.android.deviceregister.service;

import org.json.JSONObject;

public interface Listener {
    void onResult(String deviceId, JSONObject info);
}
