/*
 * Declares a handler contract keyed by Request: dispatch gets a listener executor and runnable and
 * returns a boolean, preprocess may swap the request, and listeners are added or removed per
 * request.
 */
package com.bytedance.retrofit2.error;

import com.bytedance.retrofit2.b.Request;

import java.util.concurrent.Executor;

public interface ErrorHandler {

    boolean dispatch(Request request, Executor listenerExecutor, Runnable listenerRunner);

    /**
     * The default returns the request unchanged.
     */
    default Request preprocess(Request request) {
        return request;
    }

    void addListener(Request request);

    void removeListener(Request request);
}
