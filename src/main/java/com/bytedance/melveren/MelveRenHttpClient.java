/*
 * Implements the BaseHttpClient calls on a Retrofit service. Each call builds an INetworkApi for
 * the URL's scheme and host and passes it the full URL, an empty map and the headers as Header
 * objects. The body is read through bodyOf, which turns a thrown runtime failure or a non-success
 * status into HttpException. Only sendGet rewraps that exception as IOException.
 */
package com.bytedance.melveren;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.common.utility.BaseHttpClient;
import com.bytedance.common.utility.HttpException;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Response2;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.mime.TypedByteArray;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The legacy HTTP client over the Retrofit fork: each request goes through {@link INetworkApi}
 * and the OkHttp client, and an error status becomes an {@link HttpException}.
 */
final class MelveRenHttpClient extends BaseHttpClient {
    /**
     * Passed as the first int argument to every INetworkApi call here.
     */
    private static final int NO_LIMIT = -1;

    private static INetworkApi api(String url) {
        Uri uri = Uri.parse(url);
        String base = uri.getScheme() == null || uri.getAuthority() == null
                ? url : uri.getScheme() + "://" + uri.getAuthority() + "/";
        // createService is called on every request, with this request's base.
        return RetrofitUtils.createService(base, INetworkApi.class);
    }

    private static List<Header> headers(Map<String, String> headers) {
        List<Header> list = new ArrayList<>();
        // Null headers give an empty list; the entries follow the map's iteration order.
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                list.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        return list;
    }

    private static String bodyOf(Call<String> call) throws HttpException {
        Response2<String> response;
        try {
            response = call.execute();
        } catch (RuntimeException e) {
            // Runtime failures from execute are reported with status 0, since there is no response
            // to take a code from.
            throw new HttpException(0, e.getMessage());
        }
        if (!response.isSuccessful()) {
            // A non-success status carries the response's own code and message.
            throw new HttpException(response.code(), response.message());
        }
        return response.getBody();
    }

    @Override
    public String sendGet(String url, Map<String, String> headers, RequestOptions config) throws IOException {
        try {
            return bodyOf(api(url).doGet(false, NO_LIMIT, url, new HashMap<String, String>(), headers(headers), config));
        } catch (HttpException e) {
            // Only sendGet declares IOException, so the HttpException is wrapped and kept as the
            // cause.
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public String sendForm(String url, List<Pair<String, String>> params, Map<String, String> headers, RequestOptions config) throws HttpException {
        // LinkedHashMap keeps the params' order; a repeated name keeps its first position but
        // takes the last value.
        Map<String, String> fields = new LinkedHashMap<>();
        if (params != null) {
            for (Pair<String, String> pair : params) {
                fields.put(pair.first, pair.second);
            }
        }
        return bodyOf(api(url).doPost(NO_LIMIT, url, new HashMap<String, String>(), fields, headers(headers), config));
    }

    @Override
    public String sendBody(String url, byte[] content, Map<String, String> headers, RequestOptions config) throws HttpException {
        // Content-Type is matched exactly, case included. It is moved from the headers onto the
        // body's mime type, with application/octet-stream when absent.
        String contentType = headers == null ? null : headers.get("Content-Type");
        Map<String, String> others = new LinkedHashMap<>();
        if (headers != null) {
            others.putAll(headers);
            others.remove("Content-Type");
        }
        TypedByteArray body = new TypedByteArray(contentType == null ? "application/octet-stream" : contentType, content);
        // postBody gets no RequestOptions, unlike doGet and doPost.
        return bodyOf(api(url).postBody(NO_LIMIT, url, new HashMap<String, String>(), body, headers(others)));
    }
}
