/*
 * Drives the JS bridge through pages that WebJobs opens on a fresh activity for each test. A
 * page's config call with a client_id fetches that client's allow list, published on the local
 * endpoints for the page's domain. Calls to ShareModule methods are answered by name with a
 * __params object whose msg or code gives the outcome. A page's later protected calls are allowed
 * only for methods in the list it obtained through config.
 */
package com.bytedance.sdk.bridge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.webkit.WebView;

import com.bytedance.minigame.transfer.example.WebJobs;
import com.bytedance.sdk.bridge.a.BridgeMethod;
import com.bytedance.sdk.bridge.a.BridgeParam;
import com.bytedance.sdk.bridge.a.Visibility;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.model.BridgeResult;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.WebEndpoints;

/** The JS bridge SDK: pages call modules bound to their web view, as far as their url may. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeSdkTest {
    /** A page's module whose methods are protected (the annotation's default). */
    public static class ShareModule {
        @BridgeMethod("app.share")
        public BridgeResult share() {
            return BridgeResult.createSuccessResult(new JSONObject(), "shared");
        }

        @BridgeMethod("app.refund")
        public BridgeResult refund() {
            return BridgeResult.createSuccessResult(new JSONObject(), "refunded");
        }

        /**
         * Public, so it is reachable without any config. This lets the params test check argument
         * conversion on its own.
         */
        @BridgeMethod(value = "app.tag", visibility = Visibility.PUBLIC)
        public BridgeResult tag(@BridgeParam("tags") java.util.List<String> tags) {
            return BridgeResult.createSuccessResult(new JSONObject(), "tagged " + tags);
        }
    }

    private Activity game;

    @Before
    public void setUp() throws Exception {
        WebJobs.prepare();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Unwraps the __params object of the page's answer. The id labels the call.
     */
    private static JSONObject answer(WebView page, String func, JSONObject params, String id) throws Exception {
        return new JSONObject(WebJobs.callSdkFromPage(page, func, params, id)).getJSONObject("__params");
    }

    @Test
    public void configAnswersThePageWithItsClientsAllowListForTheDomain() throws Exception {
        WebEndpoints.publishAuthConfig("game.resource-cdn.example", "client-a",
                new JSONObject().put("call", new JSONArray().put("app.share")).put("event", new JSONArray().put("app.paid")));
        WebView page = WebJobs.sdkPage(game, "https://game.resource-cdn.example/a.html");

        JSONObject config = answer(page, "config", new JSONObject().put("client_id", "client-a"), "c1");

        // Code 1 means the config call succeeded. The data echoes exactly the call and event lists
        // that were published for client-a.
        assertEquals(1, config.getInt("code"));
        assertEquals("[\"app.share\"]", config.getJSONObject("data").getJSONArray("call").toString());
        assertEquals("[\"app.paid\"]", config.getJSONObject("data").getJSONArray("event").toString());
    }

    @Test
    public void aProtectedMethodAnswersOnlyAPageWhoseClientListsIt() throws Exception {
        WebEndpoints.publishAuthConfig("game.resource-cdn.example", "client-b",
                new JSONObject().put("call", new JSONArray().put("app.share")));
        WebView page = WebJobs.sdkPage(game, "https://game.resource-cdn.example/b.html");
        JsBridgeManager.INSTANCE.attachModule(new ShareModule(), page);

        // Before config, the protected method is refused. After the config call lists only
        // app.share, share answers and refund stays refused.
        assertEquals("no privilege", answer(page, "app.share", new JSONObject(), "s0").getString("msg"));
        answer(page, "config", new JSONObject().put("client_id", "client-b"), "c1");
        assertEquals("shared", answer(page, "app.share", new JSONObject(), "s1").getString("msg"));
        assertEquals("no privilege", answer(page, "app.refund", new JSONObject(), "r1").getString("msg"));
    }

    @Test
    public void aClientWithoutAnAllowListGetsNoneAndItsPageStaysOutOfProtectedMethods() throws Exception {
        WebView page = WebJobs.sdkPage(game, "https://game.resource-cdn.example/c.html");
        JsBridgeManager.INSTANCE.attachModule(new ShareModule(), page);

        // No list was published for "nobody", so config answers code 0 and the page gains no
        // protected methods.
        assertEquals(0, answer(page, "config", new JSONObject().put("client_id", "nobody"), "c1").getInt("code"));
        assertEquals("no privilege", answer(page, "app.share", new JSONObject(), "s1").getString("msg"));
    }

    @Test
    public void aValueThatDoesNotFitTheParameterAnswersAParamsError() throws Exception {
        WebView page = WebJobs.sdkPage(game, "https://game.resource-cdn.example/d.html");
        JsBridgeManager.INSTANCE.attachModule(new ShareModule(), page);

        // "sale" is a plain string, not a JSON array, so it cannot become the List parameter. The
        // bridge answers CODE_PARAMS_ERROR instead of running tag.
        assertEquals(BridgeResult.CODE_PARAMS_ERROR, answer(page, "app.tag", new JSONObject().put("tags", "sale"), "t1").getInt("code"));
    }
}
