/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): a callback that gets a value on success.
 */
package com.bytedance.minigame.transfer.sdk.api.callback;

public interface ISuccessCallback<T> {
    void onSuccess(T result);
}
