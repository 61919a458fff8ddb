/*
 * Callback that receives one JSONObject through onData.
 */
package com.bytedance.bdinstall;

import org.json.JSONObject;

public interface JsonCallback {
    void onData(JSONObject object);
}
