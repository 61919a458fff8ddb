/*
 * Serves as the client registered by default before setInstance is called. Each of its three send
 * methods throws instead of making a request, so get, post and sendBytes on BaseHttpClient fail
 * until a real client replaces it.
 */
package com.bytedance.common.utility;

import android.util.Pair;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Package-private, so only this package can create it; the inherited execute still returns null
 * rather than throwing.
 */
class UnimplementedHttpClient extends BaseHttpClient {
    @Override
    public String sendGet(String url, Map<String, String> headers, RequestOptions options) throws IOException {
        headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        // GET failures surface as IOException, matching the sendGet signature.
        throw new IOException("not implemented");
    }

    @Override
    public String sendForm(String url, List<Pair<String, String>> params, Map<String, String> headers, RequestOptions options) throws HttpException {
        params = (List<Pair<String, String>>) ZeusTransformUtils.wrapperContextForParams(params, List.class, "com.bytedance.minigame.transfer.plugin");
        headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        // Form and body sends fail with HttpException status 0 instead, the same code sendBytes
        // uses for a gzip error.
        throw new HttpException(0, "not implemented");
    }

    @Override
    public String sendBody(String url, byte[] bytes, Map<String, String> headers, RequestOptions options) throws HttpException {
        headers = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        throw new HttpException(0, "not implemented");
    }
}
