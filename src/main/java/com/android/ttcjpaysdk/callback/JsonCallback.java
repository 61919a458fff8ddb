/*
 * Reports a result as a JSONObject on either success or failure.
 */
package com.android.ttcjpaysdk.callback;

import org.json.JSONObject;

public interface JsonCallback {

    void onSuccess(JSONObject jsonObject);

    void onFailure(JSONObject jsonObject);

}
