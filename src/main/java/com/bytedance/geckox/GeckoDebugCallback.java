/*
 * Lets a debugging component register an InterceptorHandler for a pipeline step, identified by the
 * step's class.
 */
package com.bytedance.geckox;

import com.bytedance.dispatch.InterceptorHandler;

/**
 * Takes the listeners that the debug tool attaches to the updater's steps.
 */
public interface GeckoDebugCallback {
    void addListener(Class<?> step, InterceptorHandler listener);
}
