package com.melveren.org.chromium.net;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/**
 * A request. Set properties on a {@link UrlRequestBuilder}, call
 * {@link UrlRequestBuilder#build()} to create the request and then
 * {@link #start()} to start it.
 */
public abstract class UrlRequest {
    /**
     * Request status values.
     */
    public static class UrlRequestStatusCodes {
        /**
         * Status codes run from -1 to 14 with no gaps. STATUS_STARTED is 1 even though it is
         * declared last, so ranges or lookups keyed by value must not follow declaration order.
         * STATUS_INVALID sits below STATUS_IDLE, so a check such as status > STATUS_IDLE excludes
         * both.
         */
        public static final int STATUS_INVALID = -1;
        public static final int STATUS_IDLE = 0;
        /**
         * The waiting, resolving, connecting, handshake and sending codes rise in the order a
         * request passes through those phases, from 2 to 8. STATUS_DONE and STATUS_FAILED are the
         * two highest values.
         */
        public static final int STATUS_WAITING_FOR_CACHE = 2;
        public static final int STATUS_DOWNLOADING_PAC_FILE = 3;
        public static final int STATUS_RESOLVING_PROXY = 4;
        public static final int STATUS_RESOLVING_HOST = 5;
        public static final int STATUS_CONNECTING = 6;
        public static final int STATUS_SSL_HANDSHAKE = 7;
        public static final int STATUS_SENDING_REQUEST = 8;
        public static final int STATUS_WAITING_HEADERS = 9;
        public static final int STATUS_DOWNLOADING = 10;
        public static final int STATUS_DOWNLOADING_BODY = 11;
        public static final int STATUS_FINISHING = 12;
        public static final int STATUS_DONE = 13;
        public static final int STATUS_FAILED = 14;
        public static final int STATUS_STARTED = 1;

        /**
         * Private constructor: this class only holds constants and cannot be instantiated.
         */
        private UrlRequestStatusCodes() {
        }
    }

    /**
     * Used by {@link UrlRequest#fetchStatus} to report status values.
     */
    public abstract static class StatusListener {
        /**
         * Invoked with the current status.
         *
         * @param status indicating a request status
         */
        public abstract void onStatus(int status);
    }

    /**
     * A builder for {@link UrlRequest}'s. Set parameters, then call {@link #build()} to create a
     * {@link UrlRequest} based on ths builder.
     */
    public abstract static class UrlRequestBuilder {
        /**
         * Idle request priority.
         */
        public static final int PRIORITY_IDLE = 0;

        /**
         * Lowest request priority.
         */
        public static final int PRIORITY_LOWEST = 1;

        /**
         * Low request priority.
         */
        public static final int PRIORITY_LOW = 2;

        /**
         * Medium request priority.
         */
        public static final int PRIORITY_MEDIUM = 3;

        /**
         * Highest request priority.
         */
        public static final int PRIORITY_HIGHEST = 4;

        /**
         * Returns a new {@link UrlRequest}, based on ths builder settings.
         *
         * @return a new {@link UrlRequest}.
         */
        public abstract UrlRequest build();

        /**
         * Sets the priority of the request, one of {@link #PRIORITY_LOWEST},
         * {@link #PRIORITY_LOW}, {@link #PRIORITY_MEDIUM}, {@link #PRIORITY_HIGHEST}
         * or {@link #PRIORITY_IDLE}.
         */
        public abstract UrlRequestBuilder setPriority(int priority);

        /**
         * Disables the cache for the request.
         */
        public abstract UrlRequestBuilder disableCache();

        /**
         * Disables redirect for the request.
         */
        public abstract UrlRequestBuilder disableRedirects();

        /**
         * Sets additional flags to pass to the load operation.
         * @param loadFlags the load flags to pass to the load operation.
         */
        public abstract UrlRequestBuilder setLoadFlags(int loadFlags);

        /**
         * Sets http method verb to use for this request.
         * @param method "GET", "POST" etc.
         */
        public abstract UrlRequestBuilder setHttpMethod(String method);

        /**
         * Adds request header to the request.
         * @param header header name
         * @param value header value
         */
        public abstract UrlRequestBuilder addHeader(String header, String value);

        /**
         * Sets the traffic stats tag of the request.
         */
        public abstract UrlRequestBuilder setTrafficStatsTag(int tag);

        /**
         * Sets the traffic stats UID of the request.
         */
        public abstract UrlRequestBuilder setTrafficStatsUid(int uid);

        /**
         * Sets the cache mode of the request.
         */
        public abstract UrlRequestBuilder setCacheMode(int cacheMode);

        /**
         * Sets the data provider to upload and the {@link Executor} on which it is called.
         * @param uploadDataProvider responsible for providing the upload data.
         * @param executor executor for {@link UploadDataProvider} calls.
         */
        public abstract UrlRequestBuilder setUploadDataProvider(
                final UploadDataProvider uploadDataProvider, Executor executor);
    }

    /**
     * Callback class used to receive callbacks from a {@link UrlRequest}.
     */
    public abstract static class UrlRequestCallback {

        /**
         * Invoked if request failed.
         * @param request request being completed.
         * @param info the immutable {@link UrlResponseInfo} of the final response.
         * @param error indicated what error occurred.
         */
        public abstract void onFailure(
                UrlRequest request, UrlResponseInfo info, String error);

        /**
         * Invoked if request was canceled. Does nothing by default.
         * @param request request being canceled.
         * @param info the immutable {@link UrlResponseInfo} of the final response.
         */
        public void onCanceled(UrlRequest request, UrlResponseInfo info) {}

        /**
         * Invoked when request is completed successfully.
         * @param request request being completed.
         * @param info the immutable {@link UrlResponseInfo} of the final response
         * @param statusText the textual representation of the final response status.
         * @param message message of success
         */
        public abstract void onSucceeded(UrlRequest request, UrlResponseInfo info, String statusText, String message);


        /**
         * Invoked when the response has started.
         * @param request request being started.
         * @param info the immutable {@link UrlResponseInfo} of the response
         */
        public abstract void onResponseStarted(UrlRequest request, UrlResponseInfo info);

        /**
         * Invoked when the redirect response is received.
         * @param request request being redirected.
         * @param info the immutable {@link UrlResponseInfo} of the response.
         * @param proxyProvider the proxy provider for the redirect
         */
        public abstract void onRedirectReceived(
                UrlRequest request, UrlResponseInfo info, ProxyProvider proxyProvider);


        /**
         * Invoked when more data is read.
         * @param request being notified.
         * @param responseInfo the {@link UrlResponseInfo} of the response.
         * @param region buffer containing the newly read data.
         */
        public abstract void onReadCompleted(UrlRequest request, UrlResponseInfo responseInfo, ByteBuffer region);
    }

    /**
     * Sets the deferred timeout time for a connection.
     * @param deferredTimeout deferred timeout time
     */
    public abstract void setDeferredTimeout(long deferredTimeout);

    /**
     * Sets the request timeout.
     * @param requestTimeout timeout of a request
     */
    public abstract void setRequestTimeout(long requestTimeout);

    /**
     * A method to set throttle net speed.
     * @param speed of the request
     */
    public abstract void setThrottleNetSpeed(long speed);

    /**
     * Unlike UrlRequestBuilder.setPriority, this is called on an already built request.
     * Implementations decide whether it takes effect after start().
     */
    public abstract void setPriority(int priority);

    /**
     * Adds a request header.
     * @param header header name
     * @param value header value
     */
    public abstract void addHeader(String header, String value);

    /**
     * Starts the request.
     */
    public abstract void start();

    /**
     * Follows redirect.
     */
    public abstract void followRedirect();

    /**
     * Queries the request status.
     * @param listener will be called with the status.
     * @see UrlRequest.StatusListener
     */
    public abstract void fetchStatus(StatusListener listener);

    /**
     * Attempts to read response bytes into the buffer.
     *
     * @param buffer ByteBuffer to write response body to.
     */
    public abstract void read(ByteBuffer buffer);

    /**
     * Sets the request type flags.
     * @param requestFlag flag bitmask
     */
    public abstract void setRequestTypeFlags(int requestFlag);

    /**
     * This has an empty body rather than being abstract, so subclasses need not override it. On a
     * subclass that does not override it, the call silently has no effect. It is separate from
     * setRequestTypeFlags, which every subclass must implement.
     */
    public void setRequestFlag(int f) {
    }

    /**
     * This takes no arguments and is separate from UrlRequestCallback.onReadCompleted, which
     * receives the request, the response info and the data buffer. Every concrete request must
     * implement it because it is abstract.
     */
    public abstract void onReadCompleted();

    /**
     * Cancels the request.
     */
    public abstract void cancel();

    /**
     * Set Authentication credentials
     * @param userName
     * @param password
     */
    public abstract void setAuthCredentials(String userName, String password);

    /**
     * Returns {@code true} if the request was completed.
     * @return {@code true} if the request was completed
     */
    public abstract boolean isDone();

    /**
     * The default does nothing. Only subclasses that track buffer reuse need to override it.
     */
    public void onBufferRecycled() {}

    /**
     * Reports an exception thrown by a callback. Does nothing by default.
     * @param name the name of the callback that threw
     * @param e the exception thrown
     */
    public void logException(String name, Throwable e) {}

    /**
     * @return the http text associated with http status code
     */
    public abstract String getStatusText();
}
