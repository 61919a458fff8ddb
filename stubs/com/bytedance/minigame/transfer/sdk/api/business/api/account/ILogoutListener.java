/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's logout listener.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

public interface ILogoutListener {
    void onSuccess(String result);

    void onFail(int code, String message);
}
