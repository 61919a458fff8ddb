/*
 * Receives a request's outcome as a JSON object, on success or on failure.
 */
package com.android.ttcjpaysdk.base.network;

import org.json.JSONObject;

public interface JsonCallback {

    void onSuccess(JSONObject response);

    void onFailure(JSONObject response);
}
