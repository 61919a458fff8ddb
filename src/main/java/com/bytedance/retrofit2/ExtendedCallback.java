/*
 * Extends Callback with event and raw-response hooks, which ExecutorCallbackCall forwards.
 */
package com.bytedance.retrofit2;

public interface ExtendedCallback<T> extends Callback<T> {
    void onEvent(Event event);

    void onRawResponse(Call<T> call, Response2<T> response);
}
