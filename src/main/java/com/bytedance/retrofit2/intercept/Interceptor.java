/*
 * Chain-of-responsibility contract: each interceptor gets a chain, reads its request and calls
 * proceed to reach the next one.
 */
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.Response2;
import com.bytedance.retrofit2.b.Request;

/**
 * Sees each request on its way to the client and may change it or its response. The last one in
 * the chain is the call itself, which sends the request.
 */
public interface Interceptor {
    /**
     * Must return a response; RealInterceptorChain throws NullPointerException on null.
     */
    Response2 proceed(InterceptorChain chain);

    interface InterceptorChain {
        Request request();

        Response2 proceed(Request request);

        Response2 proceedV2(Request request);
    }
}
