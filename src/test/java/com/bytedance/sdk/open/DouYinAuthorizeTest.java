/*
 * Tests Douyin authorization through DouYinApi's handler on a bare Robolectric activity.
 * openWebPage sends an authorization request and builds the web page from the intent the game
 * starts. reply takes the intent that page starts next and feeds it back into handleIntent to
 * capture the response. The tests run that path for a granted code, an error redirect and a back
 * press. They also check that request fields survive the trip, that intents without usable extras
 * are refused, and that fragment mode starts an action-only intent for a result.
 */
package com.bytedance.sdk.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.authorize.model.VerifyObject;
import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.DouYinApi;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.impl.openapp.startapp.DouYinAppServiceImpl;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.bytedance.sdk.open.tt.BaseOpenApi;
import com.bytedance.sdk.open.tt.OpenDouyinConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Douyin authorization through the open SDK when Douyin is absent: the request, the web page and its replies. */
@RunWith(RobolectricTestRunner.class)
public class DouYinAuthorizeTest {
    /**
     * Class name set as the request's callerLocalEntry; reply asserts that the page's answer is
     * addressed to it.
     */
    private static final String ENTRY = "com.bytedance.minigame.transfer.sdk.auth.impl.douyin.DouYinEntryActivity";
    private Activity game;
    private BaseOpenApi api;

    @Before
    public void setUp() {
        // setup() drives the activity to resumed, so the activities it starts are recorded by its
        // shadow for getNextStartedActivity.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The config is re-initialised before each test, before the handler is fetched for the
        // game activity.
        DouYinApi.init(new DouYinOpenConfig("awtest"));
        api = DouYinApi.getHandler(game);
    }

    private DouYinWebAuthorizeActivity openWebPage() {
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.state = "s1";
        request.callerLocalEntry = ENTRY;
        // With Douyin absent, the next activity the game starts must be
        // DouYinWebAuthorizeActivity, checked below.
        assertTrue(api.authorize(request));
        Intent web = shadowOf(game).getNextStartedActivity();
        assertEquals(DouYinWebAuthorizeActivity.class.getName(), web.getComponent().getClassName());
        // Building the page from that intent hands it the request's extras.
        return Robolectric.buildActivity(DouYinWebAuthorizeActivity.class, web).setup().get();
    }

    /**
     * The anonymous Recorder can only capture effectively final locals, so a one-slot array
     * carries the response out; got[0] stays null if onResp is never called.
     */
    private BaseResp reply(Activity page) {
        Intent reply = shadowOf(page).getNextStartedActivity();
        assertEquals(ENTRY, reply.getComponent().getClassName());
        BaseResp[] got = new BaseResp[1];
        assertTrue(api.handleIntent(reply, new Recorder() {
            @Override
            public void onResp(BaseResp resp) {
                got[0] = resp;
            }
        }));
        return got[0];
    }

    @Test
    public void withoutDouyinTheWebPageAuthorizesAndTheCodeReachesTheEntry() {
        // Robolectric's package manager has no Douyin, which is why authorize falls back to the
        // web page.
        assertFalse(api.isAppSupportAuthorization());
        DouYinWebAuthorizeActivity page = openWebPage();
        // The redirect's query maps to the response: code c9 becomes authCode, state s1 becomes
        // state, scopes user_info becomes grantedPermissions.
        assertTrue(page.handleRedirect("https://open.platform.example/oauth/redirect/?code=c9&state=s1&scopes=user_info"));
        Authorization.Response response = (Authorization.Response) reply(page);
        assertTrue(response.isSuccess());
        assertEquals("c9", response.authCode);
        assertEquals("s1", response.state);
        assertEquals("user_info", response.grantedPermissions);
        assertTrue(page.isFinishing());
    }

    @Test
    public void theRequestsLiteCommentAndVerifyFieldsReachItsReceiver() {
        // No callerLocalEntry is set, and the game's own started intent is passed straight back to
        // handleIntent. It is therefore read as a request through onReq, showing which fields the
        // extras carry.
        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.isSupportLite = true;
        request.commentId = "c1";
        request.verifyObject = new VerifyObject("mobile", "t1", "o1");
        assertTrue(api.authorize(request));
        BaseReq[] got = new BaseReq[1];
        assertTrue(api.handleIntent(shadowOf(game).getNextStartedActivity(), new Recorder() {
            @Override
            public void onReq(BaseReq req) {
                got[0] = req;
            }
        }));
        Authorization.Request sent = (Authorization.Request) got[0];
        assertTrue(sent.isSupportLite);
        assertEquals("c1", sent.commentId);
        // VerifyObject's second argument, t1, comes back as verifyTic.
        assertEquals("t1", sent.verifyObject.verifyTic);
    }

    @Test
    public void anErrorOnTheRedirectOrLeavingThePageAnswersWithoutACode() {
        DouYinWebAuthorizeActivity page = openWebPage();
        // A non-redirect URL returns false, so the page goes on loading it and sends no answer.
        assertFalse(page.handleRedirect("https://open.platform.example/platform/oauth/login/"));
        // errCode -22 and errMsg absent become errorCode and errorMsg, and with no code in the URL
        // authCode stays null.
        assertTrue(page.handleRedirect("https://open.platform.example/oauth/redirect/?errCode=-22&errMsg=absent&state=s1"));
        BaseResp failed = reply(page);
        assertEquals(-22, failed.errorCode);
        assertEquals("absent", failed.errorMsg);
        assertNull(((Authorization.Response) failed).authCode);

        // A fresh page is needed because the first one has already answered.
        DouYinWebAuthorizeActivity left = openWebPage();
        left.onBackPressed();
        assertTrue(reply(left).isCancel());
    }

    @Test
    public void anIntentWithoutExtrasIsAnErrorIntent() {
        Intent[] error = new Intent[1];
        Intent empty = new Intent();
        // An extras-less intent returns false and is handed unchanged to onErrorIntent.
        assertFalse(api.handleIntent(empty, new Recorder() {
            @Override
            public void onErrorIntent(Intent intent) {
                error[0] = intent;
            }
        }));
        assertEquals(empty, error[0]);
        Bundle unknown = new Bundle();
        // A params type of 99 is refused as well; the plain Recorder ignores whatever callbacks
        // follow.
        unknown.putInt("_bytedance_params_type", 99);
        assertFalse(api.handleIntent(new Intent().putExtras(unknown), new Recorder()));
    }

    @Test
    public void fragmentModeWithAnIntentNamingNoComponentStartsItForResult() {
        // The flag lives on a shared singleton, so the finally block puts it back to 0 even if the
        // call throws, keeping later tests unaffected.
        OpenDouyinConfig.getInstance().authOpenAppWithFragmentOpen = 1;
        try {
            new DouYinAppServiceImpl().authWithStartApp(game, new Intent("com.example.AUTH"));
        } finally {
            OpenDouyinConfig.getInstance().authOpenAppWithFragmentOpen = 0;
        }
        // With the flag at 1 and an intent naming only an action, the start goes through
        // startActivityForResult with request code 100.
        assertEquals(100, shadowOf(game).getNextStartedActivityForResult().requestCode);
    }

    /**
     * No-op ApiEventHandler; each test overrides only the callback it records.
     */
    private static class Recorder implements ApiEventHandler {
        @Override
        public void onReq(BaseReq req) {
        }

        @Override
        public void onResp(BaseResp resp) {
        }

        @Override
        public void onErrorIntent(Intent intent) {
        }
    }
}
