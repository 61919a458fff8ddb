/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the account service that the plug-in offers the host.
 */
package com.bytedance.minigame.transfer.sdk.api.business.api.account;

import android.app.Activity;

public interface IAccountService {
    void setLoginListener(ILoginListener listener);

    void setLogoutListener(ILogoutListener listener);

    void login(Activity activity);

    boolean isLogin();

    IMinigameUserInfo getUserInfo();

    void logout(Activity activity);
}
