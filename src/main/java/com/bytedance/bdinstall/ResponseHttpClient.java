/*
 * Variant of the HTTP contract in which most methods return a Context2 instead of a string, while
 * postForBytes still returns raw bytes; every method declares NetworkException.
 */
package com.bytedance.bdinstall;

import android.util.Pair;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

import com.bytedance.bdinstall.net.Context2;

public interface ResponseHttpClient {
    Context2 postWithHeaders(String url, byte[] body, Map<String, String> headers) throws NetworkException;

    byte[] postForBytes(String url, byte[] body, Map<String, String> headers) throws NetworkException;

    /**
     * The only method here that also declares JSONException.
     */
    Context2 postFormResponse(String url, List<Pair<String, String>> params) throws NetworkException, JSONException;

    Context2 postWithBodyResponse(String url, byte[] body, String contentType) throws NetworkException;

    Context2 getWithParamsResponse(String url, Map<String, String> headers) throws NetworkException;
}
