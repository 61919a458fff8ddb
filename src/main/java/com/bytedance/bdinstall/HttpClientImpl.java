/*
 * Implements HttpClient by handing each call to a single RequestHelper. Header maps and form
 * parameter lists first go through ZeusTransformUtils.wrapperContextForParams with the plugin
 * package name, and NetworkException and JSONException from the helper reach the caller unchanged.
 * The string methods return the response body, or an empty string when the helper returns no
 * response, while postForBytes passes the helper's bytes straight back.
 */
package com.bytedance.bdinstall;

import android.util.Pair;

import com.bytedance.bdinstall.net.Context2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class HttpClientImpl implements HttpClient {
    /**
     * One helper per client instance, shared by all five methods.
     */
    private final RequestHelper requestHelper = new RequestHelper();

    @Override
    public String getWithParams(String url, Map<String, String> headers) throws NetworkException {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        Context2 response = requestHelper.get(url, headers);
        // A null response becomes "", so callers see the same result as for an empty body.
        return response != null ? response.getBody() : "";
    }

    @Override
    public String postForString(String url, byte[] bytes, Map<String, String> headers) throws NetworkException {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        Context2 response = requestHelper.post(url, bytes, headers);
        return response != null ? response.getBody() : "";
    }

    @Override
    public String postWithBody(String url, byte[] bytes, String mediaType) throws NetworkException {
        // Unlike the other methods, this one sends no headers; the media type goes to the helper
        // as given.
        Context2 response = requestHelper.postWithContentType(url, bytes, mediaType);
        return response != null ? response.getBody() : "";
    }

    @Override
    public String postForm(String url, List<Pair<String, String>> params) throws NetworkException, JSONException {
        params = (List) ZeusTransformUtils.wrapperContextForParams(params, List.class, "com.bytedance.minigame.transfer.plugin");
        Context2 response = requestHelper.postForm(url, params);
        return response != null ? response.getBody() : "";
    }

    @Override
    public byte[] postForBytes(String url, byte[] bytes, Map<String, String> headers) throws NetworkException {
        headers = (Map) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        // The helper's result is returned without the null-to-empty mapping used by the string
        // methods.
        return requestHelper.postForBytes(url, bytes, headers);
    }
}
