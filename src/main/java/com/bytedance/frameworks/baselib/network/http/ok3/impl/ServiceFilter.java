/*
 * Returns whatever the chain's next step answers for the untouched request; it adds no headers,
 * retries or checks to the call.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * One of the interceptors that {@link OkHttp3ClientBuilder} adds; nothing in the tree tells what
 * it did, so it hands each request on as it is.
 */
public class ServiceFilter implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
