/*
 * Carries one request's URL, method and retry count as mutable values that callers may rewrite,
 * while the header list is fixed once at construction.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import com.bytedance.retrofit2.b.Header;

import java.util.List;

public class DispatchRequest {
    private String url;
    private String method;
    private int retryCount;

    private final List<Header> headers;

    public DispatchRequest(String url, String method) {
        this.url = url;
        this.method = method;
        // Every new request starts with zero retries, and only setRetryCount changes the count.
        retryCount = 0;
        // Requests built without headers keep a null list, so getHeaders callers must handle null.
        headers = null;
    }

    public DispatchRequest(String url, String method, List<Header> headers) {
        this.url = url;
        this.method = method;
        retryCount = 0;
        // Wrap the header list for the plugin's context
        this.headers = (List<Header>) ZeusTransformUtils.wrapperContextForParams(headers, List.class,
                "com.bytedance.minigame.transfer.plugin");
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Any int is stored as given, including negative values.
     */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public List<Header> getHeaders() {
        return headers;
    }
}
