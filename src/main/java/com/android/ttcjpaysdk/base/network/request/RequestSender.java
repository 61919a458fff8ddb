/*
 * Contract for sending RequestInfo objects synchronously or asynchronously, and for cancelling
 * them by tag or all at once.
 */
package com.android.ttcjpaysdk.base.network.request;

/**
 * Http 请求的分发者
 */

public interface RequestSender {
    void execute(RequestInfo requestInfo, boolean sync);

    void execute(RequestInfo requestInfo, boolean sync, boolean jsonBody);

    void enqueue(RequestInfo requestInfo);

    void enqueueGet(RequestInfo requestInfo);

    void cancel(Object tag);

    void cancelAll();
}
