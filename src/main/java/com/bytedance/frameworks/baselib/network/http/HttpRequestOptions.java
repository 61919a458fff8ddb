/*
 * Holds the options carried on one request: the requested host, a flag, and the retry route pair
 * built by a host router.
 */
package com.bytedance.frameworks.baselib.network.http;

/**
 * Per-request options of the client: the host asked for, and whether the request is flagged.
 */
public class HttpRequestOptions {
    public String host;
    public boolean enabledFlag;

    /**
     * Where a request may be retried: the new host and the path to use there.
     */
    public static class RouteInfo {
        /**
         * Both values are taken as given; the constructor doesn't check either of them for null.
         */
        public String newHost;
        public String path;

        public RouteInfo(String newHost, String path) {
            this.newHost = newHost;
            this.path = path;
        }
    }
}
