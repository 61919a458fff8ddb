/*
 * Runs an XBridge runtime end to end under Robolectric. It publishes a permission config to a
 * local endpoint and hands the runtime a provider backed by an in-memory map and
 * HttpURLConnection. It builds a container over a WebView that answers {code, msg}, then calls
 * methods as a page would and polls for the answers. The job under "xbridge-call" needs this
 * order: prepare, open the monitor, note the APM event count, publish permissions (which
 * initialises the PermissionManager singleton), build the container, make three calls, then
 * collect the reports after the noted count.
 */
package com.bytedance.minigame.transfer.example;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.bytedance.android.monitorV2.HybridMultiMonitor;
import com.bytedance.android.monitorV2.setting.BidInfo;
import com.bytedance.apm.ApmAgent;
import com.bytedance.sdk.xbridge.cn.auth.KeyValueStore;
import com.bytedance.sdk.xbridge.cn.auth.PermissionConfigProvider;
import com.bytedance.sdk.xbridge.cn.auth.PermissionManager;
import com.bytedance.sdk.xbridge.cn.auth.WebAuthChecker;
import com.bytedance.sdk.xbridge.cn.converter.ParamConverter;
import com.bytedance.sdk.xbridge.cn.event.EventBus;
import com.bytedance.sdk.xbridge.cn.protocol.BridgeCallback;
import com.bytedance.sdk.xbridge.cn.protocol.BridgeProtocol;
import com.bytedance.sdk.xbridge.cn.protocol.ResponseFactory;
import com.bytedance.sdk.xbridge.cn.protocol.auth.AuthPriority;
import com.bytedance.sdk.xbridge.cn.protocol.call.BridgeCall;
import com.bytedance.sdk.xbridge.cn.registry.core.AbstractBridgeContext;
import com.bytedance.sdk.xbridge.core.PlatformType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * The new XBridge runtime's jobs. No container in the tree speaks its protocol, so the
 * example host plays the container (its protocol's answer form, the page's call and web view) and
 * the host's permission config provider (its identity, store and network).
 */
public final class XBridgeJobs {
    /**
     * Serves both as the provider's app id and as the key under which the config is published, so
     * the two always match.
     */
    public static final String APP_ID = "5678";
    /** The key the container's calls name, under which the permission config holds their rules. */
    public static final String KEY = "game";

    private XBridgeJobs() {
    }

    /**
     * Only one job is added, under "xbridge-call".
     */
    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("xbridge-call", XBridgeJobs::call);
    }

    /** The host's provider: the app's identity, a key-value store and its network. */
    public static final class HostProvider implements PermissionConfigProvider {
        /**
         * The only storage behind getStore: each getStore returns a new view over this same map,
         * so saved values outlive any one store; ConcurrentHashMap rejects null keys and values,
         * hence the guards below.
         */
        public final Map<String, String> saved = new ConcurrentHashMap<>();

        @Override public String getAppId() { return APP_ID; }
        @Override public String getDeviceId() { return "device-1"; }
        @Override public int getVersionCode() { return 1; }
        @Override public String getChannel() { return "local_test"; }
        @Override public String getRegion() { return "CN"; }
        @Override public String getLanguage() { return "zh"; }
        @Override public int getTimeout() { return 10_000; }
        @Override public List<String> getTrustedHosts() { return List.of("game.resource-cdn.example"); }
        /**
         * Executor and post both run work inline on the caller's thread, so anything handed to
         * them has finished before the handing call returns.
         */
        @Override public Executor getExecutor() { return Runnable::run; }
        @Override public void post(Runnable runnable) { runnable.run(); }

        @Override
        public KeyValueStore getStore() {
            return new KeyValueStore() {
                // A null key answers null instead of reaching ConcurrentHashMap.get, which would
                // throw.
                @Override public String loadValue(String key) { return key == null ? null : saved.get(key); }
                @Override public void saveValue(String key, String value) { if (key != null && value != null) saved.put(key, value); }
            };
        }

        @Override
        public String sendRequest(String apiHost, Map<String, String> paramsMap, String method, byte[] headers) {
            StringBuilder query = new StringBuilder();
            // The first pair gets "?" and the rest "&", in map iteration order; values are
            // URL-encoded and keys are not, e.g. {a=1, b=x y} gives "?a=1&b=x+y".
            paramsMap.forEach((k, v) -> query.append(query.length() == 0 ? "?" : "&").append(k).append('=')
                    .append(URLEncoder.encode(v, StandardCharsets.UTF_8)));
            try {
                // apiHost is prefixed as is, so it must already carry scheme, host and path.
                HttpURLConnection connection = (HttpURLConnection) new URL(apiHost + query).openConnection();
                connection.setRequestMethod(method);
                // Uses the provider's 10 000 ms timeout for connecting.
                connection.setConnectTimeout(getTimeout());
                try (InputStream in = connection.getInputStream()) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                // Any failure, including an error status (for which getInputStream throws), yields
                // null.
                return null;
            }
        }
    }

    /** A container page's XBridge: answers {code, msg}, checks each web call by the permission rules. */
    public static BridgeProtocol<JSONObject> container(Activity activity, View page, List<String> events) {
        // The page shows in the game's window, which holds it: the bridge context holds it weakly.
        activity.setContentView(page);
        // nanoTime makes each container's id distinct, so separately built containers do not share
        // an id.
        BridgeProtocol<JSONObject> protocol = new BridgeProtocol<JSONObject>(activity, "container-" + System.nanoTime()) {
            private final ResponseFactory<JSONObject> factory = new ResponseFactory<JSONObject>(new ParamConverter()) {
                @Override
                public JSONObject wrapResponse(int code, String msg) {
                    // Every response this factory wraps is an object holding only code and msg.
                    Map<String, Object> response = new java.util.LinkedHashMap<>();
                    response.put("code", code);
                    response.put("msg", msg);
                    return new JSONObject(response);
                }
            };

            @Override
            public ResponseFactory<JSONObject> getResponseFactory() {
                return factory;
            }

            @Override
            public void onRelease() {
            }
        };
        // The web checker is what turns the permission rules into an allow or refuse for each
        // calling page's url.
        protocol.addAuthenticator(new WebAuthChecker(), AuthPriority.LOW);
        // Binds the container id, the page view and KEY, so the page's calls are checked against
        // the rules stored under "game".
        protocol.attachBridgeContext(new AbstractBridgeContext(protocol.getContainerId(), page, KEY) {
            @Override
            public PlatformType getPlatformType() {
                return PlatformType.WEB;
            }

            @Override
            public EventBus getEventBus() {
                // Each event sent through the bus is recorded as its name followed by its params,
                // e.g. name "a" with {"x":1} becomes a{"x":1}.
                return (name, params) -> events.add(name + params);
            }
        });
        return protocol;
    }

    /** Calls a method of the container as a page of the url does, and waits (up to 5 s) for its answer. */
    public static JSONObject callFromPage(BridgeProtocol<JSONObject> container, String url, String method, JSONObject params)
            throws Exception {
        // A copy-on-write list, since the callback may add from another thread while this one
        // polls.
        List<JSONObject> answers = new CopyOnWriteArrayList<>();
        BridgeCall<JSONObject> call = new BridgeCall<JSONObject>(method) {
            // The first answer is the result; later ones are ignored, and before any arrives this
            // is null.
            @Override public JSONObject getResult() { return answers.isEmpty() ? null : answers.get(0); }
            @Override public JSONObject getParams() { return params; }
            @Override public PlatformType getPlatformType() { return PlatformType.WEB; }
            @Override public String getUrl() { return url; }
        };
        // Names the config key the checker looks the rules up under.
        call.setData(KEY);
        container.handleCall(call, new BridgeCallback<JSONObject>(call) {
            @Override
            public void handleResult(JSONObject data) {
                answers.add(data);
            }
        });
        // Up to 100 rounds of WebJobs.idle and a 50 ms sleep, about 5 s of sleep in all; it stops
        // on the first answer.
        for (int i = 0; i < 100 && answers.isEmpty(); i++) {
            WebJobs.idle();
            Thread.sleep(50);
        }
        // A method may answer later on its own thread, through the container's context and its page.
        java.lang.ref.Reference.reachabilityFence(container);
        // Null when no answer came within the rounds.
        return call.getResult();
    }

    /** A page's params of cert.openByteCert: all nine are required. */
    public static JSONObject certParams() throws Exception {
        // Every key must be present, even with an empty string, false or an empty object as its
        // value.
        return new JSONObject().put("scene", "game").put("flow", "").put("ticket", "")
                .put("identityName", "").put("identityCode", "").put("extraParams", new JSONObject())
                .put("certAppId", "").put("faceOnly", false).put("h5QueryParams", new JSONObject());
    }

    /** Publishes the app's permission config and hands the runtime the host's provider. */
    public static HostProvider permissions(String pattern, String group, String... included) throws Exception {
        // Publishes {"game": [{"pattern", "group", "included_methods"}]} under APP_ID, replacing
        // any earlier config for the app; with no included names, included_methods is an empty
        // array.
        localserver.WebEndpoints.XBRIDGE_PERMISSIONS.put(APP_ID, new JSONObject().put(KEY, new JSONArray().put(new JSONObject()
                .put("pattern", pattern).put("group", group).put("included_methods", new JSONArray(List.of(included))))));
        HostProvider provider = new HostProvider();
        // Each call re-initialises the singleton with a fresh provider whose store starts empty.
        PermissionManager.INSTANCE.init(provider);
        return provider;
    }

    /** Settings of the hybrid monitor's default bid that let the bridge's call reports through. */
    public static void letMonitorThrough() {
        // Copies the default bid's config, sets customP2 and puts the copy back under the default
        // bid in the primary settings.
        BidInfo.BidConfig bid = new BidInfo.BidConfig(BidInfo.defaultBid);
        bid.customP2 = true;
        HybridMultiMonitor.getInstance().getHybridSettingManager().getPrimary().bidInfoMap.put(BidInfo.defaultBid, bid);
    }

    /** The bridge monitor's reports of a method that reached the APM. */
    public static List<String> reported(String method) throws Exception {
        return reported(method, 0);
    }

    /** The same, of the reports after the APM's first {@code from} events. */
    public static List<String> reported(String method, int from) throws Exception {
        List<String> found = new ArrayList<>();
        // Up to 60 rounds of 50 ms, about 3 s; each round rescans from the index from, and
        // scanning stops as soon as any match is found.
        for (int i = 0; i < 60 && found.isEmpty(); i++) {
            Thread.sleep(50);
            for (int k = from; k < ApmAgent.EVENTS.size(); k++) {
                // A missing nested "extra" throws and ends the search, while a missing
                // client_category only skips that event.
                JSONObject category = ApmAgent.EVENTS.get(k).getJSONObject("extra").getJSONObject("extra").optJSONObject("client_category");
                if (category != null && method.equals(category.optString("method"))) {
                    found.add(category.toString());
                }
            }
        }
        return found;
    }

    /**
     * The host's permission config comes from the server (and is stored for the next start);
     * a container page calls cert.openByteCert, which the program registers: the protocol's
     * finder makes it, the web checker lets the page's url call it, it runs and the monitor reports
     * the call. A page outside the config is refused, an unknown method is not found.
     */
    static String call() throws Exception {
        WebJobs.prepare();
        letMonitorThrough();
        // Earlier jobs' calls were reported too.
        int reports = ApmAgent.EVENTS.size();
        HostProvider provider = permissions("^https://game\\.resource-cdn\\.example/", "private");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        BridgeProtocol<JSONObject> container = container(game, new WebView(game), events);
        JSONObject params = certParams();
        // The same params go to the allowed page and the outside page, so any difference between
        // the two answers comes from the url check.
        JSONObject allowed = callFromPage(container, WebJobs.PAGE, "cert.openByteCert", params);
        JSONObject refused = callFromPage(container, "https://other.example/page.html", "cert.openByteCert", params);
        // A method name no finder knows, to get the not-found answer.
        JSONObject unknown = callFromPage(container, WebJobs.PAGE, "x.unknown", new JSONObject());
        // saved shows what the runtime stored in the provider's store after fetching the config.
        return "stored config " + provider.saved.values() + "; page -> " + allowed + "; other page -> " + refused
                + "; x.unknown -> " + unknown + "; monitor " + reported("cert.openByteCert", reports);
    }
}
