/*
 * Immutable step of the chain: one object per position, each proceed building the next, so a
 * request changed by one interceptor is what the later ones see.
 */
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.Response2;
import com.bytedance.retrofit2.b.Request;

import java.util.List;

/**
 * Hands the request to the interceptor at {@code index}, which goes on through a chain for the
 * next one.
 */
public final class RealInterceptorChain implements Interceptor.InterceptorChain {
    /**
     * Static and volatile: one switch for all chains, and a change on one thread is seen by
     * others.
     */
    private static volatile boolean proceedV2;

    private final List<Interceptor> interceptors;
    private final int index;
    private final Request request;
    /**
     * Passed along unchanged to every step.
     */
    private final Object call;

    public RealInterceptorChain(List<Interceptor> interceptors, int index, Request request, Object call) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.call = call;
    }

    public static boolean useProceedV2() {
        return proceedV2;
    }

    public static void setUseProceedV2(boolean use) {
        proceedV2 = use;
    }

    @Override
    public Request request() {
        return request;
    }

    public Object call() {
        return call;
    }

    @Override
    public Response2 proceed(Request request) {
        // Past the end means the last interceptor called proceed instead of answering; with three
        // interceptors, index 3 has nothing to run.
        if (index >= interceptors.size()) {
            throw new AssertionError();
        }
        // Built from the request passed in, not this chain's own one.
        RealInterceptorChain next = new RealInterceptorChain(interceptors, index + 1, request, call);
        Interceptor interceptor = interceptors.get(index);
        Response2 response = interceptor.proceed(next);
        if (response == null) {
            throw new NullPointerException("interceptor " + interceptor + " returned null");
        }
        return response;
    }

    /**
     * Like proceed, but a null request keeps the current one.
     */
    @Override
    public Response2 proceedV2(Request request) {
        return proceed(request == null ? this.request : request);
    }
}
