/*
 * Defines three outcome hooks: a typed result, a failure that carries no details, and a
 * cancellation.
 */
package com.facebook.imagepipeline.config;

public interface Callback<K> {
    void onNewResult(K result);

    void onFailure();

    void onCancellation();
}
