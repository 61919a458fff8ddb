/*
 * Exercises the account service through the LoginManager singleton and its auto-login store,
 * recording every listener call as a line in events. setUp initializes the SDK context and adds a
 * login listener that logs successes by open id and failures by code and message. It also adds a
 * token listener that logs each logout by its reason. It then logs out, idles the main looper and
 * clears events, so each test starts signed out and sees only its own callbacks. Tests idle the
 * main looper before asserting on events.
 */
package com.bytedance.minigame.transfer.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bytedance.minigame.transfer.sdk.account.impl.AccountServiceImpl;
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager;
import com.bytedance.minigame.transfer.sdk.account.impl.login.result.LoginResults;
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo;
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback;
import com.bytedance.minigame.transfer.sdk.api.callback.Result;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Account state: login and logout results, their listeners, and the saved auto-login record. */
@RunWith(RobolectricTestRunner.class)
public class AccountStateTest {
    /**
     * A shared log of listener calls in call order, asserted as a whole list.
     */
    private final List<String> events = new ArrayList<>();
    private AccountServiceImpl service;
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkContext.INSTANCE.init(app, new InitConfig("app_1", "key_1"));
        service = new AccountServiceImpl();
        service.addLoginListener(new ICallback<AccountInfo>() {
            @Override
            public void onSuccess(AccountInfo result) {
                events.add("login " + result.getOpenId());
            }

            @Override
            public void onFail(int code, String message) {
                events.add("fail " + code + " " + message);
            }
        });
        service.addTokenListener(new ICallback<String>() {
            @Override
            public void onSuccess(String result) {
                events.add("logout " + result);
            }

            @Override
            public void onFail(int code, String message) {
                events.add("logout failed " + code);
            }
        });
        // Resets state the singleton may hold from earlier tests; the line this logout produces is
        // cleared just after.
        service.logout(app, "reset", false);
        shadowOf(Looper.getMainLooper()).idle();
        events.clear();
    }

    /**
     * The JSON keys are the names AccountInfo reads, so a field set through this helper comes out
     * through its getters.
     */
    private static AccountInfo account(String openId, String accessToken, String refreshToken) {
        return new Gson().fromJson("{\"open_id\":\"" + openId + "\",\"client_access_token\":\"" + accessToken
                + "\",\"client_refresh_token\":\"" + refreshToken + "\"}", AccountInfo.class);
    }

    @Test
    public void aLoginResultLogsInAndALogoutLogsOutAndClearsTheSavedRecord() {
        AccountInfo user = account("open_1", "act_1", "rft_1");
        // Saved before the login result so the test can check what the store keeps.
        LoginManager.AutoLoginStore.INSTANCE.saveAutoLoginInfo(user);
        LoginManager.INSTANCE.updateCurrentUserInfo(Result.success(user));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.isLogin());
        assertEquals("act_1", service.getAccountInfo().getClientAccessToken());

        // The saved record keeps the refresh token but an empty access token.
        AccountInfo saved = LoginManager.AutoLoginStore.INSTANCE.loadAutoLoginInfo();
        assertEquals("rft_1", saved.getClientRefreshToken());
        assertEquals("", saved.getClientAccessToken());

        service.logout(app, "interface_logout", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.isLogin());
        // After logout the store reports no refresh token, so no record is left to sign in with.
        assertFalse(LoginManager.AutoLoginStore.INSTANCE.loadAutoLoginInfo().getHasRefreshToken());
        // Exactly one login line and one logout line, so neither listener fired twice.
        assertEquals(List.of("login open_1", "logout interface_logout"), events);
    }

    @Test
    public void aCancelledOrFailedLoginReachesTheListenerAndKeepsTheCachedAccount() {
        AccountInfo previous = account("open_2", "act_2", "rft_2");
        // A previous user fills the cached account without logging in, and getAccountInfo still
        // returns it.
        LoginManager.INSTANCE.updatePreviousUserInfo(Result.success(previous));
        assertFalse(service.isLogin());
        assertEquals("open_2", service.getAccountInfo().getOpenId());

        // A cancel reaches the login listener as code 101000 with its message, like any failure.
        LoginManager.INSTANCE.updateCurrentUserInfo(LoginResults.INSTANCE.toCancelled());
        LoginManager.INSTANCE.updateCurrentUserInfo(Result.fail(-15098, "token invalid"));
        shadowOf(Looper.getMainLooper()).idle();
        // Both failures arrive in the order they were given, and the state stays signed out.
        assertEquals(List.of("fail 101000 取消登录", "fail -15098 token invalid"), events);
        assertFalse(service.isLogin());
    }

    @Test
    public void anAccountWithoutRefreshTokenIsNotSavedForAutoLogin() {
        LoginManager.AutoLoginStore.INSTANCE.saveAutoLoginInfo(account("open_3", "act_3", "rft_3"));
        // This save has no refresh token and is ignored, so the record from the first save stays.
        LoginManager.AutoLoginStore.INSTANCE.saveAutoLoginInfo(account("open_4", "act_4", ""));
        assertEquals("open_3", LoginManager.AutoLoginStore.INSTANCE.loadAutoLoginInfo().getOpenId());
    }
}
