package com.ss.android.bytedcert.b;

import org.json.JSONObject;

/**
 * Receives the NFC reading result as JSON.
 */
public interface JsonResultListener {
    void onResult(JSONObject result);
}
