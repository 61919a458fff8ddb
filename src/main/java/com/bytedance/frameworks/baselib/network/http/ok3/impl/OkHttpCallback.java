/*
 * Callback for a request's failure or response, and a source of extra JSON information.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public interface OkHttpCallback {
    void onFailure(Request request, Exception e);

    void onResponse(Request request, Response response);

    JSONObject getInfoJson();
}
