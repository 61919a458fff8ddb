/*
 * Declares the routing contract a retry path uses: whether the request goes direct, the alternate
 * route, and feedback on each retried attempt.
 */
package com.bytedance.frameworks.baselib.network.http;

/**
 * Chooses another route for a failed request and learns from the outcome of each retry.
 */
public interface HostRouter {
    boolean isDirectRoute();

    HttpRequestOptions.RouteInfo getRouteInfo();

    void recordRoute(String host, String path, int responseCode, long retryTimeMs, RetryResult result, HttpRequestContext context);
}
