/*
 * Turns the page's JSON strings into maps, merges them with any explicit and common params, sends
 * one request through BcHttpClient and reports the outcome to the callback once. parseParams is
 * the shared helper. execute does the merge, picks the method and sends, then passes a received
 * response and a thrown error to different callback methods.
 */
package com.ss.android.bytedcert.error;

import android.text.TextUtils;

import com.ss.android.cert.manager.result.BcHttpClient;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.manager.result.HeaderUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs a request the cert page asks for (bytedcert.fetch) and answers with its response: the
 * page's headers, query and post data, plus the flow's common params when it was given them.
 * Blocks; call it off the main thread.
 */
public class CertRequester {
    private final HeaderUtils headerUtils;

    public CertRequester(HeaderUtils headerUtils) {
        this.headerUtils = headerUtils;
    }

    /** A JSON object's entries as strings; empty for null or bad JSON. */
    public static Map<String, String> parseParams(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString gives the text form of each value, so a number or a nested object
                // arrives as a string.
                map.put(key, object.optString(key));
            }
        } catch (Exception ignored) {
        }
        return map;
    }

    public void execute(HttpRequest request, RequestCallback<HttpRequest, CertResponseException> callback) {
        // Each later putAll overwrites keys already present, so the order is query, then post
        // data, then params, then common params; a key "a" found in both the query and the common
        // params is sent with the common value.
        Map<String, String> params = new HashMap<>(parseParams(request.getQueryMap()));
        params.putAll(parseParams(request.getPostData()));
        if (request.getParams() != null) {
            params.putAll(request.getParams());
        }
        if (request.getCommonParams() != null) {
            params.putAll(request.getCommonParams());
        }
        // A missing method defaults to POST and a given one is upper-cased, so "get" is sent as
        // "GET".
        String method = TextUtils.isEmpty(request.getMethod()) ? "POST" : request.getMethod().toUpperCase();
        try {
            CertResponse response = new BcHttpClient(null).send(method, request.getUrl(),
                    HeaderUtils.buildHeaders(parseParams(request.getHeaders())), params, null);
            // Every response that comes back, server error or not, goes here wrapped with its
            // errorMsg and the false flag; only a thrown failure takes onComplete below.
            callback.onCompleteWithFlag(request, new CertResponseException(response, response.errorMsg), false);
        } catch (Throwable e) {
            callback.onComplete(request, new CertResponseException(e, e.getMessage()));
        }
    }
}
