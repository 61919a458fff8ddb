/*
 * Declares the eleven stages a network request can pass through. Ten are boolean stages that take
 * the request parameters and a callback, and the eleventh is an init stage that takes an Android
 * Context and a config map and returns nothing.
 */
package com.veldavan.face.network;

import android.content.Context;

import java.util.Map;

/**
 * 网络请求各阶段的处理器，返回 true 表示已处理
 */
public interface NetworkHandler {

    boolean onRequestStart(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    boolean onRequestData(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    boolean onRequestRetry(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    boolean onRequestCancel(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    boolean onRequestComplete(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    boolean onRequestFailed(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    boolean onRequestTimeout(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    /**
     * The only stage with no result, so a chain cannot stop early and has to pass it on to every
     * handler.
     */
    void onRequestInit(Context context, Map<String, Object> config);

    boolean onRequestSubmit(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    boolean onRequestPause(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);

    boolean onRequestResume(Map<String, Object> requestParams, APICallback<Map<String, Object>> callback);
}
