/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): a callback that gets one Result.
 */
package com.bytedance.minigame.transfer.sdk.api.callback;

public interface IResultCallback<T> {
    void onResult(Result<T> result);
}
