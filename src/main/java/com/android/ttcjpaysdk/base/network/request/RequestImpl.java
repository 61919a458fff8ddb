/*
 * Mutable request record that holds URL, header, query, form and JSON data plus a BaseCallback,
 * and turns itself into an OkHttp Request on demand. The two POST builders tag the Request with
 * this object, which lets BaseCallback.extractRequestInfo hand the same instance back to callbacks
 * and lets HttpDispatcher.cancel match it by its string form. send and cancel pass the object to
 * the HttpDispatcher singleton, which picks the builder and calls it at that moment, so all
 * setters should be called before sending. The stored Call is only held and returned.
 */
package com.android.ttcjpaysdk.base.network.request;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class RequestImpl implements RequestInfo {
    private Map<String, String> formParams;

    private Map<String, String> headerParams;

    private Map<String, String> queryParams;

    private JSONObject jsonBody;

    private String url;

    /**
     * Read by HttpDispatcher at send time; null routes results to the dispatcher's no-op callback.
     */
    private BaseCallback callback;

    /**
     * Kept only through setCall and getCall; nothing in this class uses it to send or cancel.
     */
    private Call call;

    @Override
    public Request buildFormRequest() {
        FormBody.Builder builder = new FormBody.Builder();
        if (queryParams != null) {
            for (String key : queryParams.keySet()) {
                key = (String)ZeusTransformUtils.preCheckCast(key, String.class, "com.bytedance.minigame.transfer.plugin");
                builder.add(key, (String)ZeusTransformUtils.preCheckCast(queryParams.get(key), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
        }

        FormBody formBody = builder.build();

        // tag(this) lets callbacks and HttpDispatcher.cancel trace the OkHttp request back to this
        // object; url(url) throws for a null or malformed URL.
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(formBody)
                .tag(this);

        // Headers are appended with addHeader, not set, and a null key or value in the map makes
        // OkHttp throw.
        if (headerParams != null && headerParams.size() > 0) {
            for (Map.Entry<?,?> item : headerParams.entrySet()) {item = (Map.Entry<?,?>)ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                requestBuilder.addHeader((String)ZeusTransformUtils.preCheckCast(item.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (String)ZeusTransformUtils.preCheckCast(item.getValue(), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
        }

        return requestBuilder.build();
    }

    @Override
    public Request buildJsonRequest() {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // With no JSON body the request still posts, with an empty body and the JSON content type;
        // the string is encoded as UTF-8 from that media type.
        RequestBody body = RequestBody.create(mediaType, jsonBody != null ? jsonBody.toString() : "");

        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(body)
                .tag(this);

        if (headerParams != null && headerParams.size() > 0) {
            for (Map.Entry<?,?> item : headerParams.entrySet()) {item = (Map.Entry<?,?>)ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                requestBuilder.addHeader((String)ZeusTransformUtils.preCheckCast(item.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (String)ZeusTransformUtils.preCheckCast(item.getValue(), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
        }

        return requestBuilder.build();
    }

    @Override
    public Request buildGetRequest() {
        // HttpUrl.parse returns null for a URL it cannot parse, so a malformed or non-http(s) url
        // throws NullPointerException here.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        if (formParams != null) {
            for (Map.Entry<?,?> item : formParams.entrySet()) {item = (Map.Entry<?,?>)ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                // addQueryParameter percent-encodes each name and value and appends them after any
                // query already in the URL.
                urlBuilder.addQueryParameter((String)ZeusTransformUtils.preCheckCast(item.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (String)ZeusTransformUtils.preCheckCast(item.getValue(), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
        }

        // Unlike the POST builders, no tag is set and no method is named, so OkHttp issues a GET.
        Request.Builder requestBuilder = new Request.Builder()
                .url(urlBuilder.build());

        if (headerParams != null && headerParams.size() > 0) {
            for (Map.Entry<?,?> item : headerParams.entrySet()) {item = (Map.Entry<?,?>)ZeusTransformUtils.preCheckCast(item, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                requestBuilder.addHeader((String)ZeusTransformUtils.preCheckCast(item.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (String)ZeusTransformUtils.preCheckCast(item.getValue(), String.class, "com.bytedance.minigame.transfer.plugin"));
            }
        }
        return requestBuilder.build();
    }


    @Override
    public void setFormParams(Map<String, String> map) {
        map = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");

        formParams = map;
    }

    @Override
    public Map<String, String> getFormParams() {
        return formParams;
    }

    @Override
    public void setHeaderParams(Map<String, String> map) {
        map = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");

        headerParams = map;
    }
    @Override
    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    @Override
    public Map<String, String> getQueryParams() {
        return queryParams;
    }

    @Override
    public void setQueryParams(Map<String, String> map) {
        map = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");

        queryParams = map;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public BaseCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(BaseCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends through the shared dispatcher: jsonBody true builds a JSON POST and false a form POST;
     * sync true blocks the calling thread until the callback has run.
     */
    @Override
    public void send(boolean sync, boolean jsonBody) {
        HttpDispatcher.getInstance().execute(this, sync, jsonBody);
    }

    @Override
    public void send(boolean sync) {
        // Defaults to a form POST.
        send(sync, false);
    }

    @Override
    public void cancel() {
        // Sends this request as a GET request through the dispatcher.
        HttpDispatcher.getInstance().enqueueGet(this);
    }

    @Override
    public JSONObject getJsonBody() {
        return jsonBody;
    }

    @Override
    public void setJsonBody(JSONObject jsonBody) {
        this.jsonBody = jsonBody;
    }

    @Override
    public void setCall(Call call) {
        call = (Call)ZeusTransformUtils.wrapperContextForParams(call, Call.class, "com.bytedance.minigame.transfer.plugin");

        this.call = call;
    }

    @Override
    public Call getCall() {
        return call;
    }

}
