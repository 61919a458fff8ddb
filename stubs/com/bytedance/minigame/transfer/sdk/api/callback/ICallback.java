/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): a success-or-failure callback.
 */
package com.bytedance.minigame.transfer.sdk.api.callback;

public interface ICallback<T> {
    void onSuccess(T result);

    void onFail(int code, String message);
}
