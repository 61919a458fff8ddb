/*
 * Turns a path and parameter maps into one call on the HttpRequester from CertAdapterManager and
 * wraps the outcome in a CertResponse. send merges the constructor's common params into the query,
 * passes a copy of the request params through every registered ParamsEncryptor in turn, resolves
 * the URL, and then chooses by method how the query and the fields travel. Any Throwable from the
 * requester becomes an error CertResponse whose code comes from CertConstants2, so callers get a
 * response rather than an exception.
 */
package com.ss.android.cert.manager.result;

import android.util.Pair;

import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.api.HttpRequester;
import com.ss.android.cert.manager.api.ParamsEncryptor;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.util.CertLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends one cert request through the network adapter of CertAdapterManager and blocks until it
 * answers. A path is resolved against UrlConstant's base URL; the provider's encryptors see the
 * params first.
 */
public class BcHttpClient {
    /**
     * Added to every request's query; may be null.
     */
    private final Map<String, String> commonParams;

    public BcHttpClient(Map<String, String> commonParams) {
        this.commonParams = commonParams;
    }

    public CertResponse request(String path, Map<String, String> headers, Map<String, String> params, Map<String, Object> config) {
        return send("POST", path, headers, params, config);
    }

    public CertResponse send(String method, String path, Map<String, String> headers, Map<String, String> params, Map<String, Object> config) {
        HttpRequester requester = CertAdapterManager.getInstance().getNetworkAdapter();
        // With no network adapter registered, service unavailable is returned before anything is
        // built.
        if (requester == null) {
            return new CertResponse(CertConstants2.AuthMessages.SERVICE_UNAVAILABLE);
        }
        Map<String, String> query = new HashMap<>();
        if (commonParams != null) {
            query.putAll(commonParams);
        }
        // The params are copied so the encryptors work on this map and not on the caller's.
        Map<String, String> fields = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        // Encryptors are chained, each getting the previous one's output; a null result keeps the
        // map it was given.
        for (ParamsEncryptor encryptor : CertAdapterManager.getInstance().getCertCallbacks()) {
            Map<String, String> encrypted = encryptor.encryptParams(fields);
            if (encrypted != null) {
                fields = encrypted;
            }
        }
        // An absolute http URL passes through unchanged; any other path is appended to the base
        // URL exactly as given.
        String url = UrlParser.isHttpUrl(path) ? path : UrlConstant.getBaseUrl() + path;
        Map<String, String> header = headers == null ? new HashMap<String, String>() : headers;
        try {
            String body;
            // For GET the fields join the query map, and a field with the same key as a common
            // param overwrites it.
            if ("GET".equalsIgnoreCase(method)) {
                query.putAll(fields);
                body = requester.post(url, header, query, config);
            } else {
                // For other methods the common params go onto the URL encoded as UTF-8, using '&'
                // once a '?' is present, while the fields travel as the body; a URL "/a" with {k:
                // "x y"} becomes "/a?k=x+y".
                if (!query.isEmpty()) {
                    StringBuilder sb = new StringBuilder(url);
                    for (Map.Entry<String, String> entry : query.entrySet()) {
                        sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(entry.getKey()).append('=')
                                .append(java.net.URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                    url = sb.toString();
                }
                body = requester.request(url, header, fields, config);
            }
            // A returned body is wrapped with status 200 and no error message.
            return new CertResponse(new BcResponse(200, body, null));
        } catch (Throwable e) {
            CertLogger.w("BcHttpClient", "request " + path, e);
            // The message is always the network error's, while the code is derived from the
            // exception.
            return new CertResponse(new Pair<>(CertConstants2.resolveErrorCode(e), CertConstants2.AuthMessages.NETWORK_ERROR.second));
        }
    }
}
