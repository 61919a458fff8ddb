/*
 * Both methods take one JSONObject, so callers tell the outcomes apart only by which method fires.
 */
package com.ss.android.bytedcert.b;

import org.json.JSONObject;

/**
 * Receives the NFC reading's end (onSuccess) and its progress (onFailure) as JSON.
 */
public interface JsonResultListener {
    void onSuccess(JSONObject result);

    void onFailure(JSONObject result);
}
