/*
 * Adds a request-and-reply path to the one-way onWebEvent: callWebMethod needs an Activity, an
 * event name and data, and answers with a success flag plus JSON.
 */
package com.ss.android.bytedcert.b;

import android.app.Activity;

import org.json.JSONObject;

/**
 * A WebEventListener that answers the page: the result goes back through WebCallResultCallback.
 */
public interface WebBridge extends WebEventListener {
    void callWebMethod(Activity activity, String event, JSONObject data, WebCallResultCallback callback);

    interface WebCallResultCallback {
        void onResult(boolean result, JSONObject data);
    }
}
