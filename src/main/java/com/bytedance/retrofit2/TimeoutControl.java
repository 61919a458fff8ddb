/*
 * Deprecated single-method interface; ExecutorCallbackCall.resetTimeout forwards to delegates that
 * implement it.
 */
package com.bytedance.retrofit2;

@Deprecated
public interface TimeoutControl {
    @Deprecated
    void resetTimeout();
}
