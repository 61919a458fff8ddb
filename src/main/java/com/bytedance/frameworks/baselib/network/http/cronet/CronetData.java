/*
 * Plain mutable holder of one request's text fields, with headers kept as one string.
 */
package com.bytedance.frameworks.baselib.network.http.cronet;

public final class CronetData {
    public String requestUrl;
    public String method;
    public String userAgent;
    public String cookie;
    public String referer;
    public String contentType;
    public String body;
    public String headers;
}
