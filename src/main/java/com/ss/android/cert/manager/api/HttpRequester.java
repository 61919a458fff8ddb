/*
 * Network calls that return the response body as a String. post, get and request share the url,
 * common-params and body maps. postMultipart sends parts as String and byte[] pairs, and two
 * methods turn a Throwable into an int code.
 */
package com.ss.android.cert.manager.api;

import android.util.Pair;

import java.util.Map;

public interface HttpRequester {
    String post(String url, Map<String, String> commonParams, Map<String, String> header, Map<String, Object> bodyParams);

    String get(String url, Map<String, String> commonParams, String fieldName, Map<String, Object> bodyParams);

    String request(String url, Map<String, String> commonParams, Map<String, String> header, Map<String, Object> bodyParams);

    String postMultipart(String url, Map<String, String> commonParams, Map<String, String> header, Map<String, Pair<String, byte[]>> multiPartData);

    int mapNetworkErrorCode(Throwable throwable);

    int mapErrorCode(Throwable throwable);
}
