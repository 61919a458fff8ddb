/*
 * Contract for a request record: it stores URL, headers, query, form and JSON data and a callback,
 * builds form, JSON or GET OkHttp requests from them, and sends itself through a dispatcher.
 * RequestImpl is the implementation the factory creates.
 */
package com.android.ttcjpaysdk.base.network.request;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 请求实体，包含请求的URL地址、请求参数
 */

public interface RequestInfo {

    Request buildFormRequest();

    Request buildJsonRequest();

    Request buildGetRequest();

    Map<String, String> getFormParams();
    void setFormParams(Map<String, String> map);

    void setHeaderParams(Map<String, String> map);
    Map<String, String> getHeaderParams();

    Map<String, String> getQueryParams();

    void setQueryParams(Map<String, String> map);

    String getUrl();

    void setUrl(String url);

    BaseCallback getCallback();

    void setCallback(BaseCallback callback);

    void send(boolean sync, boolean jsonBody);

    void send(boolean sync);

    /**
     * 以 GET 方式发送该请求
     */
    void cancel();

    JSONObject getJsonBody();

    void setJsonBody(JSONObject jsonBody);

    Call getCall();

    void setCall(Call call);
}
