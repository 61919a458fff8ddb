/*
 * Tests the URL dispatch rules that DispatchManager loads from a JSON list of actions, and how
 * RedirectManager applies them to redirects. Each test builds its actions with the action and list
 * helpers, installs them with updateConfig, and checks the rewritten URL, the ids of the applied
 * rules or the drop code in the DispatchResponse. The config is singleton state, so clearConfig
 * resets both managers after every test. Only the first test sends a real request, through the
 * local server.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import static org.junit.Assert.assertEquals;

import com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.redirect.RedirectManager;
import com.bytedance.melveren.INetworkApi;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.bytedance.retrofit2.Response2;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.mime.TypedString;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import localserver.LocalServer;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class UrlDispatchTest {
    @After
    public void clearConfig() {
        // Passing null to both managers clears the shared config, so rules from one test cannot
        // rewrite another test's URLs.
        DispatchManager.getInstance().updateConfig(null);
        RedirectManager.updateConfig(null);
    }

    /**
     * Wraps param in a replace action; the id comes back in DispatchResponse.ids whenever the
     * action applies.
     */
    static JSONObject action(int id, JSONObject param) throws Exception {
        return new JSONObject().put("action", "replace").put("id", id).put("param", param);
    }

    static JSONArray list(String... values) {
        JSONArray array = new JSONArray();
        for (String value : values) {
            array.put(value);
        }
        return array;
    }

    static DispatchResponse dispatch(String url) {
        // A GET with no headers; the response carries the rewritten URL in message, the applied
        // ids and the code.
        return DispatchManager.getInstance().dispatch(new DispatchRequest(url, "GET", new ArrayList<Header>()));
    }

    @Test
    public void anApiCallGoesToTheDispatchedHost() throws Exception {
        LocalServer.start();
        com.bytedance.minigame.transfer.example.StartJobs.start();
        // The wildcard group must match the bare games-api.example host for the call to be
        // rerouted to the local server's applog host.
        DispatchManager.getInstance().updateConfig(new JSONObject().put("actions", new JSONArray().put(action(1,
                new JSONObject().put("host_group", list("*.games-api.example")).put("host_replace", "applog.analytics.example")))));
        String url = "https://games-api.example/service/2/app_log/";
        Response2<String> response = RetrofitUtils.createService(url, INetworkApi.class).postBody(-1, url, new HashMap<String, String>(),
                new TypedString("{\"header\":{\"aid\":\"dispatch-test\"},\"event_v3\":[]}"),
                Collections.singletonList(new Header("Content-Type", "application/json"))).execute();
        // Other tests may post to this path too; the request whose body holds this call's aid
        // marker is the one checked.
        LocalServer.Request received = null;
        for (LocalServer.Request request : LocalServer.requests("/service/2/app_log/")) {
            if (request.text().contains("dispatch-test")) {
                received = request;
            }
        }
        assertEquals(200, response.code());
        // The Host header may carry a port, so only the part before the colon is compared.
        assertEquals("applog.analytics.example", received.host.split(":")[0]);
    }

    @Test
    public void replaceRulesKeepTheSchemeFamilyAndOrderByPriority() throws Exception {
        DispatchManager.getInstance().updateConfig(new JSONObject().put("actions", new JSONArray()
                .put(action(1, new JSONObject().put("priority", 1).put("host_group", list("b.example")).put("path_replace", "/second")))
                .put(action(2, new JSONObject().put("priority", 9).put("host_pattern_group", list("A\\..*")).put("host_replace", "b.example").put("scheme_replace", "http")))
                .put(action(3, new JSONObject().put("host_group", list("ws.example")).put("scheme_replace", "http")))
                .put(action(4, new JSONObject().put("prefix_group", list("/re/")).put("regex", "[0-9]+").put("replace", "N")))
                .put(action(5, new JSONObject().put("host_group", list("bad.example")).put("regex", "(").put("replace", "x")))));

        // Action 2 (priority 9) matches a.example by pattern and switches to http and b.example;
        // action 1 (priority 1) then matches b.example and replaces the path, keeping the query,
        // so the ids come back as 2 then 1.
        DispatchResponse chained = dispatch("https://a.example/first?q=1");
        assertEquals("http://b.example/second?q=1", chained.message);
        assertEquals(java.util.Arrays.asList(2L, 1L), chained.ids);
        // An http scheme replace is not applied to a wss URL, so this one comes back unchanged.
        assertEquals("wss://ws.example/socket", dispatch("wss://ws.example/socket").message);
        // Under the /re/ prefix every match of the regex is replaced: 12 and 345 each become N.
        assertEquals("https://c.example/re/N/N", dispatch("https://c.example/re/12/345").message);
        // Action 5's regex does not compile, and the URL comes back unchanged rather than the
        // dispatch failing.
        assertEquals("https://bad.example/1", dispatch("https://bad.example/1").message);
        // No rule matches this host, so no ids are recorded.
        assertEquals(0, dispatch("https://other.example/x").ids.size());
    }

    @Test
    public void aPathReplaceOnTheRootPathGoesAfterTheHost() throws Exception {
        DispatchManager.getInstance().updateConfig(new JSONObject().put("actions", new JSONArray()
                .put(action(1, new JSONObject().put("host_group", list("b.example")).put("path_replace", "/second")))));
        // With the root path /, the replacement /second goes straight after the host, keeping the
        // query.
        assertEquals("https://b.example/second?q=1", dispatch("https://b.example/?q=1").message);
    }

    @Test
    public void dropsKeepTheirCodeOnlyInRangeAndFollowTheirPossibility() throws Exception {
        DispatchManager.getInstance().updateConfig(new JSONObject().put("actions", new JSONArray()
                .put(action(1, new JSONObject().put("equal_group", list("/in")).put("drop", 1).put("drop_code", -5552)))
                .put(action(2, new JSONObject().put("equal_group", list("/out")).put("drop", 1).put("drop_code", -42)))
                .put(action(3, new JSONObject().put("pattern_group", list("/NEV.R")).put("drop", 1).put("possibility", 0)))));
        DispatchResponse in = dispatch("https://x.example/in");
        // A dropped request comes back with an empty message.
        assertEquals("", in.message);
        // The equal group also matches /in/ with a trailing slash, and the drop keeps the
        // configured -5552.
        assertEquals(-5552, dispatch("https://x.example/in/").code);
        assertEquals(-5552, in.code);
        // -42 lies outside the accepted range of drop codes, so the default code is used in its
        // place.
        assertEquals(ReplaceDispatchAction.DEFAULT_DROP_CODE, dispatch("https://x.example/out").code);
        // Action 3's drop has possibility 0, so this URL is not dropped and comes back as it was.
        assertEquals("https://x.example/never", dispatch("https://x.example/never").message);
    }

    @Test
    public void redirectsFollowTheDispatchOnlyWhereTheRuleIsOn() throws Exception {
        DispatchManager.getInstance().updateConfig(new JSONObject().put("actions", new JSONArray()
                .put(action(1, new JSONObject().put("host_group", list("old.example")).put("host_replace", "new.example")))));
        HttpUrl request = HttpUrl.parse("https://api.example/v1/go");
        HttpUrl target = HttpUrl.parse("https://old.example/landing");
        // With no redirect config the target is returned as is, even though a dispatch rule
        // matches its host.
        assertEquals(target, RedirectManager.getInstance().redirectUrl(request, target, "redirect", null));

        // Turns redirect dispatch on for hosts matching *.example, except request paths on the
        // blacklist.
        RedirectManager.updateConfig(new JSONObject().put("melveren_redirect_dp", new JSONArray()
                .put(new JSONObject().put("host_whitelist", list("*.example")).put("path_blacklist", list("/v1/stay")).put("value", 1))));
        List<DispatchRule> told = new ArrayList<>();
        HttpUrl redirected = RedirectManager.getInstance().redirectUrl(request, target, "redirect", (scene, rule, forceSet) -> told.add(rule));
        assertEquals("https://new.example/landing", redirected.toString());
        // The reported rule's domain is redirect_dispatch_ followed by the original target host.
        assertEquals("redirect_dispatch_old.example", told.get(0).domain);
        // /v1/stay is on the path blacklist, so the target is not rewritten; this call passes a
        // null listener, and told still holds only the first call's rule.
        assertEquals(target, RedirectManager.getInstance().redirectUrl(HttpUrl.parse("https://api.example/v1/stay"), target, "redirect", null));
        assertEquals(1, told.size());
    }
}
