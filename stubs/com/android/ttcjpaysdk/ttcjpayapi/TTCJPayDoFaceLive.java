package com.android.ttcjpaysdk.ttcjpayapi;

import android.app.Activity;

import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the CJPay SDK API's liveness check that the host hands in (the SDK is not in the
 * tree; the camera is a device): none is handed in here.
 */
public interface TTCJPayDoFaceLive {
    interface TTCJPayFaceLiveCallback {
        void onResult(JSONObject result);
    }

    void doFaceLive(Activity activity, Map<String, String> params, TTCJPayFaceLiveCallback callback);
}
