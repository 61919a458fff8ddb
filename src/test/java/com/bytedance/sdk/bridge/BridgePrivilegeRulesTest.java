/*
 * Publishes a rule set for the access key ak-game on the local web endpoints, and registers the
 * app's BridgeService once for the class. Each test then opens a fresh page at a url, attaches
 * ShareModule, requests auth and waits until the rules have loaded. It then reads the message the
 * bridge answers for one call.
 */
package com.bytedance.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.webkit.WebView;

import com.bytedance.minigame.transfer.example.WebJobs;
import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.sdk.bridge.api.BridgeService;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.js.auth.BridgeAuthManager;
import com.bytedance.sdk.bridge.privilege.PrivilegeConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.WebEndpoints;

/**
 * The bridge's rules by domain: with the app's checks on, the rules published for its access
 * key decide by the page's url which methods it may call.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgePrivilegeRulesTest {

    @BeforeClass
    public static void rules() throws Exception {
        // Two rules under the domain resource-cdn.example. The /pay/ rule is protected and
        // excludes app.refund; the general rule is public and includes only app.share. A /pay/ url
        // also matches the general pattern, and the asserts below show the result for each case.
        WebEndpoints.AUTH_RULES.put("ak-game", new JSONObject().put("resource-cdn.example", new JSONArray()
                .put(rule("https://game\\.resource-cdn\\.example/pay/", "protected", new JSONArray(), new JSONArray().put("app.refund")))
                .put(rule("https://game\\.resource-cdn\\.example/", "public", new JSONArray().put("app.share"), new JSONArray()))));
        // What the app hands the bridge: its access key, and checks on.
        ServiceManager.register(BridgeService.class, new BridgeService() {
            @Override
            public AppInfo initBridgeLazyConfig() {
                return new AppInfo.Builder().setAppId(1).setAccessKey("ak-game").setTestMode(true).build();
            }

            @Override
            public void reportErrorInfo(String tag, String message) {
            }
        });
    }

    private static JSONObject rule(String pattern, String group, JSONArray included, JSONArray excluded) throws Exception {
        return new JSONObject().put("pattern", pattern).put("group", group)
                .put("included_methods", included).put("excluded_methods", excluded);
    }

    /**
     * Returns the msg of the page's answer, such as "shared" or "no privilege", after making sure
     * PrivilegeConfig holds rules.
     */
    private static String call(String url, String func) throws Exception {
        WebJobs.prepare();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = WebJobs.sdkPage(game, url);
        JsBridgeManager.INSTANCE.attachModule(new JsBridgeSdkTest.ShareModule(), page);
        BridgeAuthManager.getInstance().requestAuth();
        // Waits up to 200 × 20 ms of real time for the rules. Once the singleton holds rules from
        // an earlier call, the loop exits at once.
        for (int i = 0; i < 200 && PrivilegeConfig.getInstance().getRuleMap().isEmpty(); i++) {
            WebJobs.idle();
            Thread.sleep(20);
        }
        assertFalse(PrivilegeConfig.getInstance().getRuleMap().isEmpty());
        return new JSONObject(WebJobs.callSdkFromPage(page, func, new JSONObject(), "x")).getJSONObject("__params").getString("msg");
    }

    @Test
    public void aRuleOfTheMethodsLevelOpensAllButItsExclusions() throws Exception {
        assertEquals("shared", call("https://game.resource-cdn.example/pay/order", "app.share"));
        // app.refund is refused on /pay/ because the rule excludes it, even though the rule opens
        // everything else.
        assertEquals("no privilege", call("https://game.resource-cdn.example/pay/order", "app.refund"));
    }

    @Test
    public void aLowerRuleOpensOnlyTheMethodsItIncludes() throws Exception {
        assertEquals("shared", call("https://game.resource-cdn.example/news", "app.share"));
        assertEquals("no privilege", call("https://game.resource-cdn.example/news", "app.refund"));
    }

    @Test
    public void aDomainWithoutRulesIsRefused() throws Exception {
        // The rules are keyed by resource-cdn.example, so a page on games.example has no rule at
        // all and is refused.
        assertEquals("no privilege", call("https://games.example/page", "app.share"));
    }
}
