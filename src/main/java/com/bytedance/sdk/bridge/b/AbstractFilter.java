/*
 * Base filter that ends the chain with true when accept matches, and otherwise hands the call on
 * to the next filter.
 */
package com.bytedance.sdk.bridge.b;

import com.bytedance.sdk.bridge.BridgeMethod;

/**
 * The abstract class for java filter of bridge.
 */
public abstract class AbstractFilter<T> implements Filter<T> {

    @Override
    public boolean doFilter(T t, BridgeMethod method, FilterChain<T> chain) {
        if (accept(t, method)) {
            return true;
        }
        return chain.proceed(t, method);
    }

    /**
     * Returning false defers the decision to later filters or to the chain's default.
     */
    public abstract boolean accept(T t, BridgeMethod method);
}
