package com.bytedance.minigame.transfer.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinApi;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.bytedance.sdk.open.tt.BaseOpenApi;

import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The account part's jobs: Douyin authorization through the open SDK. */
final class AccountJobs {
    static final String CLIENT_KEY = "awexample0001";
    static final String ENTRY = "com.bytedance.minigame.transfer.sdk.auth.impl.douyin.DouYinEntryActivity";

    private AccountJobs() {
    }

    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("douyin_auth", AccountJobs::douyinAuth);
    }

    /**
     * Douyin authorization through the open SDK: Douyin is absent, so the API opens the web
     * authorization page; the page comes back to the redirect address with a code, and the
     * caller's entry receives the Authorization.Response.
     */
    static String douyinAuth() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DouYinApi.init(new DouYinOpenConfig(CLIENT_KEY));
        BaseOpenApi api = DouYinApi.getHandler(game);
        boolean installed = api.isAppSupportAuthorization();
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info,microgame.real_name.age_range";
        request.state = "state_1";
        request.callerLocalEntry = ENTRY;
        boolean sent = api.authorize(request);

        Intent web = shadowOf(game).getNextStartedActivity();
        DouYinWebAuthorizeActivity page = Robolectric.buildActivity(DouYinWebAuthorizeActivity.class, web).setup().get();
        page.handleRedirect("https://open.platform.example/oauth/redirect/?code=code_42&state=state_1"
                + "&scopes=user_info,microgame.real_name.age_range");
        Intent reply = shadowOf(page).getNextStartedActivity();
        Authorization.Response response = receive(api, reply);
        return "installed " + installed + ", sent " + sent + ", page " + web.getComponent().getShortClassName()
                + ", reply to " + reply.getComponent().getShortClassName() + ", code " + response.authCode
                + ", granted " + response.grantedPermissions;
    }

    /** Hands a reply intent to the open API, as the entry activity does, and returns the response. */
    static Authorization.Response receive(BaseOpenApi api, Intent reply) {
        AtomicReference<BaseResp> got = new AtomicReference<>();
        api.handleIntent(reply, new ApiEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                got.set(resp);
            }

            @Override
            public void onErrorIntent(Intent intent) {
            }
        });
        return (Authorization.Response) got.get();
    }
}
