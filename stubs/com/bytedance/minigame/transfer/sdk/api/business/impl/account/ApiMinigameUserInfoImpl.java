/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the host-side wrapper of the user info: it delegates to the plug-in's info.
 */
package com.bytedance.minigame.transfer.sdk.api.business.impl.account;

import com.bytedance.minigame.transfer.sdk.api.business.api.account.IMinigameUserInfo;

import org.json.JSONObject;

public class ApiMinigameUserInfoImpl implements IMinigameUserInfo {
    private final IMinigameUserInfo info;

    public ApiMinigameUserInfoImpl(IMinigameUserInfo info) {
        this.info = info;
    }

    @Override public String getCode() { return info.getCode(); }

    @Override public String getClientAccessToken() { return info.getClientAccessToken(); }

    @Override public boolean isAdult() { return info.isAdult(); }

    @Override public boolean isFirstLogin() { return info.isFirstLogin(); }

    @Override public boolean isFirstLoginFromMinigame() { return info.isFirstLoginFromMinigame(); }

    @Override public String getNickname() { return info.getNickname(); }

    @Override public String getAvatarUrl() { return info.getAvatarUrl(); }

    @Override public JSONObject getExtraInfo() { return info.getExtraInfo(); }

    @Override public String toString() { return info.toString(); }
}
