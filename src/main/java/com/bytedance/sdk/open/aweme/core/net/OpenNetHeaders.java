/*
 * Ordered name-value pairs that cannot change once built. Builder collects pairs and build copies
 * them, so adding to a builder afterwards leaves built headers alone; empty is one shared instance
 * with no pairs.
 */
package com.bytedance.sdk.open.aweme.core.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request or response headers, in order; names compare without case.
 */
public class OpenNetHeaders {
    public static final OpenNetHeaders empty = new Builder().build();

    public final List<Header> headerList;

    private OpenNetHeaders(List<Header> headerList) {
        this.headerList = Collections.unmodifiableList(headerList);
    }

    /**
     * Linear scan that returns the first match: with Content-Type: a then content-type: b, asking
     * for CONTENT-TYPE gives a. No match gives null.
     */
    public String getHeader(String name) {
        for (Header header : headerList) {
            if (header.name.equalsIgnoreCase(name)) {
                return header.value;
            }
        }
        return null;
    }

    /** The server's log id, for tracing a request. */
    public String getLogId() {
        return getHeader("x-tt-logid");
    }

    public static class Header {
        public final String name;
        public final String value;

        public Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Builder {
        private final List<Header> headers = new ArrayList<>();

        public Builder addHeader(String name, String value) {
            // Duplicates are kept in order, not merged.
            headers.add(new Header(name, value));
            return this;
        }

        public OpenNetHeaders build() {
            return new OpenNetHeaders(new ArrayList<>(headers));
        }
    }
}
