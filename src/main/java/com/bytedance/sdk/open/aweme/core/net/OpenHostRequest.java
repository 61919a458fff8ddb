/*
 * Immutable request built through Builder, whose values build copies in. To change a request,
 * start a Builder from it, which gives that builder its own header map so edits leave the original
 * alone.
 */
package com.bytedance.sdk.open.aweme.core.net;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request that the open SDK hands to the host's network service.
 */
public class OpenHostRequest {
    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final OpenRequestBody body;
    private final boolean addHostCommonParams;
    /**
     * Timeouts stay at 0 unless the builder sets them; this class gives 0 no unit or meaning.
     */
    public final long connectTimeOut;
    public final long readTimeOut;
    public final long writeTimeOut;

    /**
     * The header map is taken without a copy, so the request shares it with this builder;
     * addHeader on the same builder after build also shows here.
     */
    private OpenHostRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        headers = builder.headers;
        body = builder.body;
        addHostCommonParams = builder.addHostCommonParams;
        connectTimeOut = builder.connectTimeOut;
        readTimeOut = builder.readTimeOut;
        writeTimeOut = builder.writeTimeOut;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * The url is parsed again on every call; a relative url yields a null host.
     */
    public String getHost() {
        return Uri.parse(url).getHost();
    }

    public String getPath() {
        return Uri.parse(url).getPath();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public OpenRequestBody getBody() {
        return body;
    }

    public boolean isAddHostCommonParams() {
        return addHostCommonParams;
    }

    public static class Builder {
        private String url;
        private String method = "GET";
        private Map<String, String> headers = new LinkedHashMap<>();
        private OpenRequestBody body;
        private boolean addHostCommonParams = true;
        private long connectTimeOut;
        private long readTimeOut;
        private long writeTimeOut;

        public Builder(String url) {
            this.url = url;
        }

        /**
         * Copies every field and the headers into a new map; the body object is shared.
         */
        public Builder(OpenHostRequest request) {
            url = request.url;
            method = request.method;
            headers = new LinkedHashMap<>(request.headers);
            body = request.body;
            addHostCommonParams = request.addHostCommonParams;
            connectTimeOut = request.connectTimeOut;
            readTimeOut = request.readTimeOut;
            writeTimeOut = request.writeTimeOut;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Also drops any body, so a builder copied from a POST becomes a plain GET.
         */
        public Builder get() {
            method = "GET";
            body = null;
            return this;
        }

        public Builder post(OpenRequestBody body) {
            method = "POST";
            this.body = body;
            return this;
        }

        /**
         * A repeated name replaces the value but keeps its first position in the LinkedHashMap;
         * names are case-sensitive here, unlike in OpenNetHeaders.
         */
        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        /**
         * Copies the given map in its order, so later changes to the caller's map are not seen;
         * null clears all headers.
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<>(headers);
            return this;
        }

        public Builder addHostCommonParams(boolean add) {
            addHostCommonParams = add;
            return this;
        }

        public Builder connectTimeOut(long timeout) {
            connectTimeOut = timeout;
            return this;
        }

        public Builder readTimeOut(long timeout) {
            readTimeOut = timeout;
            return this;
        }

        public Builder writeTimeOut(long timeout) {
            writeTimeOut = timeout;
            return this;
        }

        public OpenHostRequest build() {
            return new OpenHostRequest(this);
        }
    }
}
