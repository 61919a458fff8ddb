/*
 * Pairs a request error with an HTTP status code and an optional extra string, both fixed at
 * construction. Static helpers pull the URL path from a HttpURLConnection, a URL string or an
 * okhttp Request so callers can build the path part of a message.
 */
package com.bytedance.frameworks.baselib.network.http.exception;

import com.bytedance.frameworks.baselib.network.http.util.UriUtils;

import java.net.HttpURLConnection;
import java.net.URI;

import okhttp3.Request;

/**
 * exception with status code for http request
 */
public class HttpStatusException extends HttpBaseException {
    private static final long serialVersionUID = -7186627969477257933L;
    private final int statusCode;
    private final String extra;

    public HttpStatusException(int statusCode, String msg) {
        super(msg);
        this.statusCode = statusCode;
        extra = null;
    }

    public HttpStatusException(int statusCode, String msg, String urlPath) {
        // Message is msg and path joined by one space, each null replaced by empty; e.g. msg "Not
        // Found" with path "/api" gives "Not Found /api", and both null give " ".
        super((msg != null ? msg : "") + " " + (urlPath != null ? urlPath : ""));
        this.statusCode = statusCode;
        extra = null;
    }

    public HttpStatusException(int statusCode, String msg, String urlPath,
                               String throwClass) {
        super((msg != null ? msg : "") + " " + (urlPath != null ? urlPath : ""));
        this.statusCode = statusCode;
        // Only this constructor sets extra, from the throwClass argument; the other two leave it
        // null.
        this.extra = throwClass;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public static String getConnectionPath(HttpURLConnection connection) {
        if (connection == null || connection.getURL() == null
                || connection.getURL().getPath() == null) {
            return "";
        }
        return connection.getURL().getPath();
    }

    public static String getUrlPath(String url) {
        String retUrl = "";
        // A null from safeCreateUri keeps the empty default, but a parsed URI's getPath can itself
        // be null, e.g. for an opaque URI such as mailto:x.
        URI uri = UriUtils.safeCreateUri(url);
        if (uri != null) {
            retUrl = uri.getPath();
        }
        return retUrl;
    }

    /**
     * Empty string when response or its url is null.
     */
    public static String getResponsePath(Request response) {
        if (response == null || response.url() == null) {
            return "";
        }
        return response.url().uri().getPath();
    }

    public String getExtra() {
        return extra;
    }
}
