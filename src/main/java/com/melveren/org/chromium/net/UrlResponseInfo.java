/*
 * Defines an abstract read-only view of a response: its final URL and redirect chain, status code
 * and text, headers, received byte count, proxy server, negotiated protocol and cache flag.
 */
package com.melveren.org.chromium.net;

import java.util.List;
import java.util.Map;

public abstract class UrlResponseInfo {

    public abstract static class UrlResponseHeaders {

        public UrlResponseHeaders() {
        }

        public abstract Map<String, List<String>> getHeadersMap();

        public abstract List<Map.Entry<String, String>> getHeadersList();

    }

    public abstract String getProxyServer();

    public abstract long getReceivedByteCount();

    public abstract String getUrl();

    public abstract List<String> getUrlChain();

    public abstract int getHttpStatusCode();

    public abstract String getHttpStatusText();

    /**
     * The map form groups values under each header name, while the list form keeps each header as
     * its own name-value entry.
     */
    public abstract Map<String, List<String>> getAllHeaders();

    public abstract List<Map.Entry<String, String>> getAllHeadersAsList();

    public abstract boolean wasCached();

    public abstract String getNegotiatedProtocol();

}
