/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host's login listener.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

public interface ILoginListener {
    void onSuccess(IMinigameUserInfo userInfo);

    void onFail(int code, String message);
}
