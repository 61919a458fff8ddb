/*
 * A single request that can be executed, enqueued with a callback, cancelled, cloned or inspected.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.b.Request;

public interface Call<T> extends Cloneable {
    void cancel();

    Call<T> cloneCall();

    @Deprecated
    Response2<T> execute();

    void enqueue(Callback<T> callback);

    Request getRequest();

    boolean isCanceled();

    boolean isExecuted();
}
