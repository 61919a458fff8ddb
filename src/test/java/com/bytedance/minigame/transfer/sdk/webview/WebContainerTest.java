/*
 * Tests the web container and the page's x.* bridge through the shared WebJobs helpers, with a
 * fresh activity built after WebJobs.prepare for each test. The opening checks cover the allowed
 * page loading with its attach and exit events, refusal of non-http addresses and of pages outside
 * the load allow list, and closeAll finishing every container. The bridge checks call methods as
 * the page would and read the JSON envelope with its callback id and result code. A final test
 * checks that the local-file scheme serves only files from the cache directory.
 */
package com.bytedance.minigame.transfer.sdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bytedance.minigame.transfer.example.WebJobs;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.webview.api.container.WebViewManager;
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbThread;
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native.JsCallNativeDelegate;
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native.JsCallNativeManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/** The web container and the page's x.* bridge, from the opener's side and the page's. */
@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        WebJobs.prepare();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void containerLoadsTheAllowedPageAndTellsTheOpenerUntilItCloses() throws Exception {
        WebJobs.Host host = new WebJobs.Host();
        ActivityController<? extends Activity> page = WebJobs.open(game, WebJobs.PAGE, new JSONObject(), host);

        assertEquals(WebJobs.PAGE, shadowOf(host.webView).getLastLoadedUrl());
        assertEquals(List.of("attached " + WebJobs.PAGE), host.events);
        // Closes from the opener's controller, then destroys the page and idles so the exit event
        // reaches the host, where it is checked as the last one.
        host.controller.close();
        WebJobs.idle();
        page.destroy();
        WebJobs.idle();
        assertTrue(page.get().isFinishing());
        assertEquals("exit", host.events.get(host.events.size() - 1));
    }

    @Test
    public void urlsThatAreNotHttpAreRefusedAndStartNothing() throws Exception {
        // An empty string, another scheme and a script address each get null and a single error
        // event, and start nothing.
        for (String url : new String[]{"", "ftp://game.resource-cdn.example/", "javascript:alert(1)"}) {
            WebJobs.Host host = new WebJobs.Host();
            assertNull(url, WebJobs.open(game, url, new JSONObject(), host));
            // A new host for each address keeps each events list down to that address's one error.
            assertEquals(List.of("error -1 url is illegal!"), host.events);
        }
    }

    @Test
    public void pageOutsideTheWebViewAllowListIsNotLoaded() throws Exception {
        WebJobs.Host host = new WebJobs.Host();
        WebJobs.open(game, "https://elsewhere.example/page.html", new JSONObject(), host);

        // The container still opens, but no URL was loaded into its web view.
        assertNull(shadowOf(host.webView).getLastLoadedUrl());
    }

    @Test
    public void closeAllFinishesEveryOpenContainer() throws Exception {
        WebJobs.Host first = new WebJobs.Host();
        WebJobs.Host second = new WebJobs.Host();
        ActivityController<? extends Activity> one = WebJobs.open(game, WebJobs.PAGE, new JSONObject(), first);
        // The query suffix keeps the second address distinct from the first.
        ActivityController<? extends Activity> two = WebJobs.open(game, WebJobs.PAGE + "&n=2", new JSONObject(), second);

        ServiceLocator.INSTANCE.getService(WebViewManager.class).closeAll();
        WebJobs.idle();

        assertTrue(one.get().isFinishing());
        assertTrue(two.get().isFinishing());
    }

    @Test
    public void embeddedWebViewJoinsTheCallersViewGroupAndLoads() throws Exception {
        assertTrue(WebJobs.embedded().startsWith("views in group 1, [created " + WebJobs.PAGE + "], loaded " + WebJobs.PAGE));
    }

    @Test
    public void pageCallsBridgeMethodsAndReadsTheAnswers() throws Exception {
        WebJobs.Host host = new WebJobs.Host();
        // The web_jsb_register option set to 1 is passed wherever these tests call the bridge from
        // the page.
        WebJobs.open(game, WebJobs.PAGE, new JSONObject().put("web_jsb_register", "1"), host);

        // Codes seen here: 1 for a known method reported available, -3 when the method parameter
        // is missing, and -2 for a method with no handler.
        JSONObject canIUse = new JSONObject(WebJobs.envelope(WebJobs.callFromPage(host.webView, "x.canIUse",
                new JSONObject().put("method", "x.getAppInfo"), "cb1")));
        assertEquals("cb1", canIUse.getString("__callback_id"));
        assertEquals(1, canIUse.getJSONObject("__params").getInt("code"));
        assertTrue(canIUse.getJSONObject("__params").getJSONObject("data").getBoolean("isAvailable"));

        JSONObject missing = new JSONObject(WebJobs.envelope(WebJobs.callFromPage(host.webView, "x.canIUse",
                new JSONObject(), "cb2")));
        assertEquals(-3, missing.getJSONObject("__params").getInt("code"));

        JSONObject unknown = new JSONObject(WebJobs.envelope(WebJobs.callFromPage(host.webView, "x.noSuchMethod",
                new JSONObject(), "cb3")));
        assertEquals(-2, unknown.getJSONObject("__params").getInt("code"));
    }

    @Test
    public void aBridgeHandlerReadsTheCalledFunctionAsTheJsbName() throws Exception {
        WebJobs.Host host = new WebJobs.Host();
        WebJobs.open(game, WebJobs.PAGE, new JSONObject().put("web_jsb_register", "1"), host);
        List<String> names = new ArrayList<>();
        // Registers a handler for this test only and unregisters it after the call, so the shared
        // handler registry is left as it was found.
        JsCallNativeManager.INSTANCE.getCallHandlers().registerHandler("x.nameCheck",
                new JsCallNativeDelegate.ThreadedHandler(JsbThread.MAIN_THREAD, (handler, params) -> {
                    names.add(handler.getJsbName());
                    return Unit.INSTANCE;
                }));

        // Calls the registered name from the page; the handler records the name it was called
        // under.
        WebJobs.callFromPage(host.webView, "x.nameCheck", new JSONObject(), "cb1");
        JsCallNativeManager.INSTANCE.getCallHandlers().unregisterHandler("x.nameCheck");

        assertEquals(List.of("x.nameCheck"), names);
    }

    @Test
    public void bridgeRefusesPagesOutsideTheBridgeAllowList() throws Exception {
        WebJobs.Host host = new WebJobs.Host();
        // Loaded from a host outside the bridge allow list, the same call answers code -1 instead
        // of 1.
        WebJobs.open(game, "https://cdn.asset-host.example/page.html", new JSONObject().put("web_jsb_register", "1"), host);

        JSONObject answer = new JSONObject(WebJobs.envelope(WebJobs.callFromPage(host.webView, "x.canIUse",
                new JSONObject().put("method", "x.getAppInfo"), "cb1")));
        assertEquals(-1, answer.getJSONObject("__params").getInt("code"));
    }

    @Test
    public void privacyTextLinksEachProtocolAndOpensItsPage() throws Exception {
        // The summary reads: two links, both tapped, and the policy page opened with its title.
        assertEquals("links 2, tapped [用户协议, 隐私政策], page https://game.resource-cdn.example/policy.html titled 隐私政策",
                WebJobs.privacy());
    }

    @Test
    public void localFileSchemeServesCacheFilesOnly() throws Exception {
        com.bytedance.minigame.transfer.sdk.webview.api.intercept.InterceptorRegistry registry =
                ServiceLocator.INSTANCE.getService(com.bytedance.minigame.transfer.sdk.webview.api.intercept.InterceptorRegistry.class);
        java.io.File picked = new java.io.File(game.getCacheDir(), "picked.jpg");
        // A three-byte file in the cache directory and a one-byte file in the files directory;
        // only the first may be served.
        java.nio.file.Files.write(picked.toPath(), new byte[]{1, 2, 3});
        java.io.File secret = new java.io.File(game.getFilesDir(), "secret.txt");
        java.nio.file.Files.write(secret.toPath(), new byte[]{9});

        // rewriteUrl turns a file path into the local scheme's address, and the interceptor
        // answers with the cache file's three bytes.
        android.webkit.WebResourceResponse served = registry.shouldInterceptRequest(null, request(registry.rewriteUrl(picked.getPath())));
        assertEquals(3, served.getData().readAllBytes().length);
        // A files-directory path gets no response, and neither does an ordinary https address, so
        // the web view loads those itself.
        assertNull(registry.shouldInterceptRequest(null, request(registry.rewriteUrl(secret.getPath()))));
        assertNull(registry.shouldInterceptRequest(null, request("https://game.resource-cdn.example/a.js")));
    }

    /**
     * A bare GET request carrying only the URL; every other property is false or empty.
     */
    private static android.webkit.WebResourceRequest request(String url) {
        android.net.Uri uri = android.net.Uri.parse(url);
        return new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }
}
