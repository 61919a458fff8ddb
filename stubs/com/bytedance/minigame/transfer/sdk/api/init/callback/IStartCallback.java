/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's start callback.
 */
package com.bytedance.minigame.transfer.sdk.api.init.callback;

public interface IStartCallback {
    void onSuccess();

    void onFail(int code, String message);
}
