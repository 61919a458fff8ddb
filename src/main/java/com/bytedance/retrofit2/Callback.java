/*
 * Receives the outcome of an enqueued Call: a response or a failure.
 */
package com.bytedance.retrofit2;

public interface Callback<T> {
    void onFailure(Call<T> call, Throwable th);

    void onResponse(Call<T> call, Response2<T> response);
}
