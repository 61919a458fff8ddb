/*
 * Network contract for POST and GET calls returning raw bytes or strings; every method declares
 * NetworkException, and postForm also declares JSONException.
 */
package com.bytedance.bdinstall;

import android.util.Pair;

import java.util.List;
import java.util.Map;

import org.json.JSONException;

public interface HttpClient {
    byte[] postForBytes(String url, byte[] body, Map<String, String> headers) throws NetworkException;

    String postForString(String url, byte[] body, Map<String, String> headers) throws NetworkException;

    /**
     * Takes parameters as a list of Pairs, which keeps their order and allows repeated keys,
     * unlike the Map the other methods use.
     */
    String postForm(String url, List<Pair<String, String>> params) throws NetworkException, JSONException;

    String postWithBody(String url, byte[] body, String contentType) throws NetworkException;

    String getWithParams(String url, Map<String, String> headers) throws NetworkException;
}
