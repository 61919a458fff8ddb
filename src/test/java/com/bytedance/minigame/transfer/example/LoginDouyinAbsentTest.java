package com.bytedance.minigame.transfer.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginCallbackRelay;
import com.bytedance.minigame.transfer.sdk.account.impl.login.LoginManager;
import com.bytedance.minigame.transfer.sdk.account.impl.login.ui.LoginActivity;
import com.bytedance.minigame.transfer.sdk.account.impl.login.viewmodel.LoginViewModel;
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo;
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback;
import com.bytedance.minigame.transfer.sdk.api.callback.Result;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** Login from the host's account service while Douyin is absent (the example host's job), and the login page going away. */
@RunWith(RobolectricTestRunner.class)
public class LoginDouyinAbsentTest {
    @Test
    public void douyinsNotInstalledReplyIsShownAndClosingTellsTheHostItWasCancelled() throws Exception {
        String result = AccountJobs.loginDouyinAbsent();
        assertTrue(result, result.contains("web page com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity"));
        assertTrue(result, result.contains("reply shown -22 请安装抖音后重新尝试登录"));
        assertTrue(result, result.contains("the listener got [fail 101000 取消登录], logged in false"));
    }

    /** The login page is recreated (a rotation); a reply then reaches the new page, and no cancel reaches the host. */
    @Test
    public void aRecreatedLoginPageTellsTheHostNoCancel() throws Exception {
        LoginManager.AutoLoginStore.INSTANCE.clearAutoLoginInfo();
        ActivityController<LoginActivity> page = openLoginPage().setup().recreate();
        LoginCallbackRelay.INSTANCE.addLoginListener(listener);
        new ViewModelProvider(page.get()).get(LoginViewModel.class).getResult().setValue(Result.fail(-22, "not installed"));
        shadowOf(Looper.getMainLooper()).idle();
        LoginCallbackRelay.INSTANCE.removeLoginListener(listener);
        page.get().finish();
        page.pause().stop().destroy();
        assertEquals(List.of(), heard);
    }

    /** The auto-login page goes away while its notice holds the sign-in: its delayed follow-up does not run. */
    @Test
    public void anAutoLoginPageDestroyedDuringTheNoticeRunsNothingLater() throws Exception {
        AccountInfo user = new Gson().fromJson("{\"client_access_token\":\"act_9\",\"client_refresh_token\":\"rft_9\","
                + "\"real_name_info\":{\"is_real_name_auth\":true,\"is_verify\":true,\"is_adult\":true}}", AccountInfo.class);
        ActivityController<LoginActivity> page = openLoginPage();
        LoginManager.AutoLoginStore.INSTANCE.saveAutoLoginInfo(user);
        // The page's own refresh-token request stays unanswered until the looper runs.
        page.create();
        LoginCallbackRelay.INSTANCE.addLoginListener(listener);
        new ViewModelProvider(page.get()).get(LoginViewModel.class).getResult().setValue(Result.success(user));
        page.get().finish();
        page.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        LoginCallbackRelay.INSTANCE.removeLoginListener(listener);
        assertEquals(List.of(), heard);
    }

    private final List<String> heard = new ArrayList<>();
    private final ICallback<AccountInfo> listener = new ICallback<AccountInfo>() {
        @Override
        public void onSuccess(AccountInfo user) {
            heard.add("success");
        }

        @Override
        public void onFail(int code, String message) {
            heard.add("fail " + code);
        }
    };

    /** The plug-in opens its login page for the game (the host's login call, which another test here may have made less than 800 ms before, would be dropped). */
    private static ActivityController<LoginActivity> openLoginPage() throws Exception {
        LocalServer.start();
        AccountJobs.startAccount();
        LoginManager.INSTANCE.startLogin(Robolectric.buildActivity(Activity.class).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
