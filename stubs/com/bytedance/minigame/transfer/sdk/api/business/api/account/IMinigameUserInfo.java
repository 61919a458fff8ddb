/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the user info handed to the host.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

import org.json.JSONObject;

public interface IMinigameUserInfo {
    String getCode();

    String getClientAccessToken();

    boolean isAdult();

    boolean isFirstLogin();

    boolean isFirstLoginFromMinigame();

    String getNickname();

    String getAvatarUrl();

    JSONObject getExtraInfo();
}
