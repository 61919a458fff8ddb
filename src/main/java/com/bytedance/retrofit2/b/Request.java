/*
 * Holds one HTTP request, immutable apart from its metrics, together with the per-request options
 * that interceptors and the client read. Instances are made with Builder, which requires a URL.
 * newBuilder copies a request back into a Builder, so a changed copy can be built with its own
 * header list. Headers are copied into an unmodifiable list at construction, and getHost and
 * getPath parse the URL again on every call.
 */
package com.bytedance.retrofit2.b;

import com.bytedance.retrofit2.RetrofitMetrics;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * One HTTP request as the service method built it: method, URL, headers and body, with the
 * options that interceptors and the client read.
 */
public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final TypedOutput body;
    private final int priority;
    private final boolean streaming;
    private final int maxLength;
    private final boolean addCommonParam;
    private final Object extraInfo;
    private final Object tag;
    private final int requestId;
    /**
     * Copied through from the Builder, where it defaults to false.
     */
    private final boolean bypassInterceptors;
    /**
     * Options is mutable and is shared by reference between a request and any Builder made from it
     * with newBuilder, so a change to stateDelay shows in both.
     */
    private final Options options;
    /**
     * The only non-final field, so metrics can be attached after build, as ServiceMethod.toRequest
     * does.
     */
    private RetrofitMetrics metrics;

    /**
     * Debug options; stateDelay below 0 means none is sent.
     */
    public static final class Options {
        public int stateDelay = -1;
    }

    Request(Builder builder) {
        this.method = builder.method;
        this.url = builder.url;
        // Copying into an unmodifiable list keeps later edits to the builder's list out of this
        // request; a null list becomes empty.
        this.headers = builder.headers == null ? Collections.<Header>emptyList() : Collections.unmodifiableList(new ArrayList<>(builder.headers));
        this.body = builder.body;
        this.priority = builder.priority;
        this.streaming = builder.streaming;
        this.maxLength = builder.maxLength;
        this.addCommonParam = builder.addCommonParam;
        this.extraInfo = builder.extraInfo;
        this.tag = builder.tag;
        this.requestId = builder.requestId;
        this.bypassInterceptors = builder.bypassInterceptors;
        this.options = builder.options;
        this.metrics = builder.metrics;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The host of the URL, or null when it does not parse.
     */
    public String getHost() {
        try {
            // URI.create throws IllegalArgumentException on bad syntax, which is caught here; a
            // relative URL such as "/a" parses but has no host, so null comes back then as well.
            return URI.create(url).getHost();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The path part of the URL, or the whole URL when it does not parse.
     */
    public String getPath() {
        try {
            String path = URI.create(url).getRawPath();
            return path == null ? url : path;
        } catch (RuntimeException e) {
            return url;
        }
    }

    public List<Header> getHeaders() {
        return headers;
    }

    /**
     * Every header of that name, compared without case; null when there is none.
     */
    public List<Header> headers(String name) {
        return Header.named(headers, name);
    }

    public Header getFirstHeader(String name) {
        List<Header> found = headers(name);
        // Relies on headers(name) returning null, not an empty list, when nothing matches.
        return found == null ? null : found.get(0);
    }

    public TypedOutput getBody() {
        return body;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public boolean isAddCommonParam() {
        return addCommonParam;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }

    public Object getTag() {
        return tag;
    }

    public int getRequestId() {
        return requestId;
    }

    public boolean bypassInterceptors() {
        return bypassInterceptors;
    }

    public Options getOptions() {
        return options;
    }

    public RetrofitMetrics getMetrics() {
        return metrics;
    }

    public void setMetrics(RetrofitMetrics metrics) {
        // Replaces any metrics set before, including those carried over from the builder.
        this.metrics = metrics;
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public static final class Builder {
        /**
         * Defaults for a bare Builder: GET, priority 3, no length limit (-1), common params off
         * and a fresh Options.
         */
        String method = "GET";
        String url;
        List<Header> headers;
        TypedOutput body;
        int priority = 3;
        boolean streaming;
        int maxLength = -1;
        boolean addCommonParam;
        Object extraInfo;
        Object tag;
        int requestId;
        boolean bypassInterceptors;
        Options options = new Options();
        RetrofitMetrics metrics;

        public Builder() {
        }

        Builder(Request request) {
            this.method = request.method;
            this.url = request.url;
            // A mutable copy, so edits to the headers on this builder never reach the source
            // request's unmodifiable list.
            this.headers = new ArrayList<>(request.headers);
            this.body = request.body;
            this.priority = request.priority;
            this.streaming = request.streaming;
            this.maxLength = request.maxLength;
            this.addCommonParam = request.addCommonParam;
            this.extraInfo = request.extraInfo;
            this.tag = request.tag;
            this.requestId = request.requestId;
            this.bypassInterceptors = request.bypassInterceptors;
            // Options and metrics are shared by reference with the source request, not copied.
            this.options = request.options;
            this.metrics = request.metrics;
        }

        public Builder url(String url) {
            // Fails fast on null; build repeats the check because a new Builder starts with no
            // URL.
            this.url = Objects.requireNonNull(url, "url == null");
            return this;
        }

        public Builder method(String method, TypedOutput body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public Builder headers(List<Header> headers) {
            // Stored by reference, so edits to the list before build still count; the Request
            // constructor then takes its own copy.
            this.headers = headers;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder streaming(boolean streaming) {
            this.streaming = streaming;
            return this;
        }

        public Builder maxLength(int maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public Builder addCommonParam(boolean addCommonParam) {
            this.addCommonParam = addCommonParam;
            return this;
        }

        public Builder extraInfo(Object extraInfo) {
            this.extraInfo = extraInfo;
            return this;
        }

        public Builder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder requestId(int requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder bypassInterceptors(boolean bypass) {
            this.bypassInterceptors = bypass;
            return this;
        }

        public Request build() {
            Objects.requireNonNull(url, "url == null");
            return new Request(this);
        }
    }
}
