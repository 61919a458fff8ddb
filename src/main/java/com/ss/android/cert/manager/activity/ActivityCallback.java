/*
 * Callback an activity uses toward its caller: delivers a JSON result, sends named events with
 * JSON extras, and exposes the current activity.
 */
package com.ss.android.cert.manager.activity;

import android.app.Activity;

import org.json.JSONObject;

/**
 * activity给caller的callback
 */
public interface ActivityCallback {

    void onResult(JSONObject errorMsg);

    void sendEvent(String eventName, JSONObject extra);

    /**
     * 获取当前activity
     */
    Activity getActivity();

}
