/*
 * Callback with one no-argument method and no result.
 */
package com.bytedance.frameworks.baselib.network.http.parser;

public interface CompletionCallback {
    void onComplete();
}
