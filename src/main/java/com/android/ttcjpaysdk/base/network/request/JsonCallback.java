/*
 * Parses a raw response body into a JSONObject for onSuccessJson. An empty body, invalid JSON and
 * a transport error all end in that same method, carrying the -99 error object.
 */
package com.android.ttcjpaysdk.base.network.request;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonCallback extends BaseCallback{

    @Override
    public void onSuccess(String data, RequestInfo requestInfo, Response response) {
        requestInfo = (RequestInfo)ZeusTransformUtils.wrapperContextForParams(requestInfo, RequestInfo.class, "com.bytedance.minigame.transfer.plugin");

        if (TextUtils.isEmpty(data)) {
            onError(requestInfo);
            return;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A body that is not a JSON object, such as a JSON array or plain text, leaves json null
        // and is reported as an error.
        if (json == null) {
            onError(requestInfo);
        } else {
            onSuccessJson(requestInfo, json);
        }
    }

    public abstract void onSuccessJson(RequestInfo requestInfo, JSONObject data);

    @Override
    public void onError(RequestInfo requestInfo) {
        requestInfo = (RequestInfo)ZeusTransformUtils.wrapperContextForParams(requestInfo, RequestInfo.class, "com.bytedance.minigame.transfer.plugin");

        // Subclasses implement only onSuccessJson and must tell failures apart by the error_code
        // field.
        onSuccessJson(requestInfo, buildErrorResponse());
    }
}
