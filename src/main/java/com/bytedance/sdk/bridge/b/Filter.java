package com.bytedance.sdk.bridge.b;

import com.bytedance.sdk.bridge.BridgeMethod;

/**
 * The java filter interface for bridge call.
 */
public interface Filter<T> {

    /**
     * Return a decision directly or call chain.proceed to defer to later filters.
     */
    boolean doFilter(T t, BridgeMethod method, FilterChain<T> chain);
}
