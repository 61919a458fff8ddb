/*
 * Exercises the plug-in's web layer from a host's side under Robolectric. Every job first runs
 * prepare, which starts the local server and the full StartJobs start, then builds an activity and
 * opens a container or web view through a service taken from ServiceLocator. Robolectric does not
 * launch started activities, so open reads the intent the opener queued and builds the container
 * activity from it by hand. The page side is simulated by calling the injected JavaScript
 * interfaces reflectively and reading the last evaluated script; XBridge jobs build a registry
 * with provider lambdas instead. The helpers are public so other job classes reuse them, and
 * permissionResult is static state rewritten by each permission request.
 */
package com.bytedance.minigame.transfer.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.permission.PermissionManager;
import com.bytedance.minigame.transfer.sdk.base.api.ui.ThrottledClickListener;
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolHandler;
import com.bytedance.minigame.transfer.sdk.privacy.model.PrivacyProtocolInfo;
import com.bytedance.minigame.transfer.sdk.webview.api.container.WebViewManager;
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebClientProvider;
import com.bytedance.minigame.transfer.sdk.webview.api.container.host.WebContainerHost;
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.ClosableWebView;
import com.bytedance.minigame.transfer.sdk.webview.api.lifecycle.WebViewLifecycle;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The web part's jobs: the web container, the embedded web view and the page's x.* bridge. */
public final class WebJobs {
    /** A page on a host that the web view allow-list and the bridge allow-list both accept. */
    public static final String PAGE = "https://game.resource-cdn.example/page.html?from=host";

    private WebJobs() {
    }

    /**
     * Binds each job name to its static method; Map.put means a name registered again elsewhere
     * replaces the earlier binding.
     */
    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("web", WebJobs::container);
        jobs.put("webview", WebJobs::embedded);
        jobs.put("jsb", WebJobs::bridge);
        jobs.put("permission", WebJobs::permission);
        jobs.put("privacy", WebJobs::privacy);
        jobs.put("jsb-sdk", WebJobs::bridgeSdk);
        jobs.put("update", WebJobs::update);
        jobs.put("upload", WebJobs::upload);
        jobs.put("xbridge-event", WebJobs::xbridgeEvents);
        jobs.put("xbridge-keyboard", WebJobs::xbridgeKeyboard);
    }

    /** Loads, inits and starts the plug-in as the host does; its registrar puts in the web services. */
    public static void prepare() throws Exception {
        // Every job calls this, so in one run the server start and the plug-in start are repeated
        // once per job.
        localserver.LocalServer.start();
        StartJobs.start();
    }

    /**
     * The protocol names in a consent text become links; tapping one hands its protocol to the
     * caller, and opening it shows the protocol page in a web container with its title.
     */
    public static String privacy() throws Exception {
        prepare();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Both pages sit on the same host as PAGE, so the opened protocol page passes the same
        // allow-list checks.
        PrivacyProtocolInfo terms = new PrivacyProtocolInfo("《用户协议》", "用户协议", "https://game.resource-cdn.example/terms.html");
        PrivacyProtocolInfo policy = new PrivacyProtocolInfo("《隐私政策》", "隐私政策", "https://game.resource-cdn.example/policy.html");
        List<String> tapped = new ArrayList<>();
        PrivacyProtocolHandler handler = ServiceLocator.INSTANCE.getService(PrivacyProtocolHandler.class);
        android.text.SpannableString text = handler.buildClickableText("同意《用户协议》和《隐私政策》", java.util.Arrays.asList(terms, policy),
                new ThrottledClickListener<PrivacyProtocolInfo>(0L, info -> {
                    tapped.add(info.getTitle());
                    return kotlin.Unit.INSTANCE;
                }));
        // Every clickable span is clicked with a throwaway View, so tapped lists each link's
        // title, and links.length shows how many protocol names became links.
        android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        for (android.text.style.ClickableSpan link : links) {
            link.onClick(new android.view.View(game));
        }
        handler.openPage(game, policy);
        idle();
        // Reads the intent openPage queued on the game activity; a page that was never started
        // leaves this null, and the extras read below then throw.
        Intent page = shadowOf(game).getNextStartedActivity();
        // The URL and the full parameters travel as intent extras, the parameters as JSON text,
        // from which the title is read.
        return "links " + links.length + ", tapped " + tapped + ", page " + page.getStringExtra("intent_key_url")
                + " titled " + new JSONObject(page.getStringExtra("intent_key_all_params")).optString("title");
    }

    /** The last result a permission request of the jobs got. */
    public static String permissionResult;

    /** Requests permissions the way the plug-in's callers do; returns the result the callback got. */
    public static String requestPermissions(Activity activity, String... permissions) {
        // Cleared first so a request whose callback never runs returns null instead of an older
        // result.
        permissionResult = null;
        ServiceLocator.INSTANCE.getService(PermissionManager.class).withActivity(activity).withPermissions(permissions)
                .request((allGranted, granted, denied) -> permissionResult = "all granted " + allGranted + ", granted " + granted + ", denied " + denied);
        // The callback may be posted rather than called inline, so the looper runs before the
        // field is read.
        idle();
        return permissionResult;
    }

    /** The system answers the request it was asked (request code 0, the first) with a denial. */
    public static void denyAsked(Activity activity, String permission) {
        // The result is delivered to the fragment by hand because Robolectric's system never
        // answers a permission request; with no fragment under that tag, findFragmentByTag returns
        // null and this throws.
        activity.getFragmentManager().findFragmentByTag("ResultSupportFragment").onRequestPermissionsResult(0,
                new String[]{permission}, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        idle();
    }

    /** Taps the button with this text on the dialog on screen; returns the dialog's texts. */
    public static List<String> tapDialog(String button) {
        List<android.widget.TextView> views = new ArrayList<>();
        // Collects every TextView under the newest dialog's window, buttons included, since Button
        // extends TextView.
        collectTexts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        List<String> texts = new ArrayList<>();
        android.widget.TextView tapped = null;
        for (android.widget.TextView view : views) {
            texts.add(view.getText().toString());
            // If several views carry the text, the last one wins; if none does, tapped stays null
            // and performClick throws NullPointerException.
            if (view.getText().toString().equals(button)) {
                tapped = view;
            }
        }
        tapped.performClick();
        idle();
        return texts;
    }

    /**
     * Depth-first walk: a TextView is collected and its own children are not visited; other
     * ViewGroups are entered child by child in index order.
     */
    private static void collectTexts(android.view.View view, List<android.widget.TextView> found) {
        if (view instanceof android.widget.TextView) {
            found.add((android.widget.TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /**
     * A permission the system has granted goes straight to the result; one it has not is asked
     * for with the system request; when the system denies it, the go-to-settings dialog leads to the
     * app's settings page, and the result comes once the user is back.
     */
    static String permission() throws Exception {
        prepare();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The shadow's grants are process-wide, so camera is granted and the microphone denied
        // explicitly here, whatever earlier jobs set.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // The microphone the system has not granted yet (earlier jobs' grants are not this user's).
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Clears intents queued earlier so the next one read is the system permission request.
        StartJobs.skipStarted();
        // Camera is already granted, so its result arrives without any system request being
        // queued.
        String granted = requestPermissions(game, android.Manifest.permission.CAMERA);
        // The microphone request leaves its result pending; its system request intent is what the
        // next line reads.
        requestPermissions(game, android.Manifest.permission.RECORD_AUDIO);
        Intent asked = shadowOf(game).getNextStartedActivity();
        denyAsked(game, android.Manifest.permission.RECORD_AUDIO);
        // Taps the dialog's button carrying that text and keeps every text the dialog showed for
        // the report.
        List<String> dialog = tapDialog("去设置");
        Intent settings = shadowOf(game).getNextStartedActivity();
        // Request code 1 and RESULT_CANCELED play the user coming back from the settings page,
        // which is when the pending result is delivered.
        game.getFragmentManager().findFragmentByTag("ResultSupportFragment").onActivityResult(1, Activity.RESULT_CANCELED, null);
        idle();
        // Shows the system request's action and permission names, the dialog texts, the settings
        // page action and the final callback text.
        return "camera: " + granted + "; microphone: system asked " + asked.getAction() + " "
                + java.util.Arrays.toString(asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                + ", denied -> dialog " + dialog + " -> " + settings.getAction() + " -> " + permissionResult;
    }

    /** What the opener of a container was told. */
    public static final class Host extends WebContainerHost.HostListener {
        /**
         * Filled in callback order, for example "attached <url>", then "exit" after the controller
         * closes.
         */
        public final List<String> events = new ArrayList<>();
        /**
         * Set by onContainerAttached; stays null when the container never attaches, and callers
         * that use them directly then throw.
         */
        public ClosableWebView controller;
        public WebView webView;

        public Host() {
            super(null);
        }

        @Override
        public void onError(int code, String msg) {
            events.add("error " + code + " " + msg);
        }

        @Override
        public void onContainerAttached(Activity activity, WebView webView, String url, ClosableWebView controller) {
            this.controller = controller;
            this.webView = webView;
            events.add("attached " + url);
        }

        @Override
        public void onContainerExit() {
            events.add("exit");
        }
    }

    /** Opens url in a container from the host's activity; returns the container's controller. */
    public static ActivityController<? extends Activity> open(Activity opener, String url, JSONObject params, Host host) {
        // Clears intents queued earlier so the next one read belongs to this showWebView call.
        StartJobs.skipStarted();
        ServiceLocator.INSTANCE.getService(WebViewManager.class).showWebView(opener, url, params, host);
        idle();
        Intent intent = shadowOf(opener).getNextStartedActivity();
        // A URL the manager refuses starts no activity, and the caller then gets null instead of a
        // controller.
        if (intent == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        // setup drives the built container through create, start and resume with the queued
        // intent, and idle then lets posted page loads and host callbacks run.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        idle();
        return controller;
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // Throws IllegalStateException when the started component's class is not on the
            // classpath.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs only tasks already due on the main looper; it does not move the clock forward.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * showWebView starts the container for an allowed page; the page loads with the debug
     * headers, the opener gets the container, and closing it ends the container.
     */
    static String container() throws Exception {
        prepare();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        ActivityController<? extends Activity> page = open(game, PAGE, new JSONObject().put("title", "Pay"), host);
        // host.webView is set only by onContainerAttached; a container that never attached makes
        // this throw.
        String loaded = shadowOf(host.webView).getLastLoadedUrl();
        // The container is closed through its controller first, then the activity is destroyed, so
        // the host hears the exit before the activity goes away.
        host.controller.close();
        idle();
        page.destroy();
        idle();
        Host refused = new Host();
        // An ftp URL is refused, so open returns null and refused.events holds only what the host
        // was told.
        open(game, "ftp://game.resource-cdn.example/", new JSONObject(), refused);
        // page.get() still returns the destroyed activity, so its class name can be printed.
        return "container " + page.get().getClass().getSimpleName() + ", loaded " + loaded + ", host " + host.events
                + ", refused url " + refused.events;
    }

    /** addWebViewToViewGroup puts a web view into the caller's view group and loads the page. */
    public static String embedded() throws Exception {
        prepare();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout group = new FrameLayout(game);
        List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous adapter hand the created web view back; it stays
        // null if onWebViewCreated never runs, and the final read then throws.
        WebView[] created = new WebView[1];
        ServiceLocator.INSTANCE.getService(WebViewManager.class).addWebViewToViewGroup(game, group, PAGE, new JSONObject(),
                new WebClientProvider.WebClientAdapter(null) {
                    @Override
                    public void onWebViewCreated(Activity activity, WebView webView, String url, WebViewLifecycle controller) {
                        created[0] = webView;
                        events.add("created " + url);
                    }
                });
        idle();
        // The child count shows whether the web view was really added to the caller's group.
        return "views in group " + group.getChildCount() + ", " + events + ", loaded "
                + shadowOf(created[0]).getLastLoadedUrl();
    }

    /** Calls a bridge method the way a page does, through the injected JS interface. */
    public static String callFromPage(WebView webView, String func, JSONObject params, String callbackId) throws Exception {
        // The interface object is reached through the shadow and called reflectively, as a page's
        // script would call it by name.
        Object bridge = shadowOf(webView).getJavascriptInterface("JS2NativeBridge");
        Method invoke = bridge.getClass().getMethod("_invokeMethod", String.class);
        // The message carries the method name, a call type, the callback id the answer will echo,
        // and the parameters.
        JSONObject message = new JSONObject().put("func", func).put("__msg_type", "call")
                .put("__callback_id", callbackId).put("params", params);
        invoke.invoke(bridge, message.toString());
        idle();
        // Returns the last script evaluated in the web view, which is an earlier one if this call
        // produced no answer.
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    /** The page asks x.canIUse and x.getAppInfo through the bridge and reads the answers. */
    static String bridge() throws Exception {
        prepare();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        // The web_jsb_register flag is passed in the open parameters, as every bridge job here
        // does.
        open(game, PAGE, new JSONObject().put("web_jsb_register", "1"), host);
        String canIUse = callFromPage(host.webView, "x.canIUse", new JSONObject().put("method", "x.getAppInfo"), "cb1");
        String appInfo = callFromPage(host.webView, "x.getAppInfo", new JSONObject(), "cb2");
        // Parses the second answer's envelope and reads __params.data.mpID; a missing object makes
        // getJSONObject throw.
        return "canIUse -> " + envelope(canIUse) + "; getAppInfo -> mpID "
                + new JSONObject(envelope(appInfo)).getJSONObject("__params").getJSONObject("data").optString("mpID");
    }

    /** The message the container passed to the page's handler. */
    public static String envelope(String script) {
        // Takes the text between the marker and the first ")}" after it; for example,
        // "...(_handleMessageFromApp({\"a\":1})}" yields {"a":1}.
        int start = script.indexOf("_handleMessageFromApp(") + "_handleMessageFromApp(".length();
        return script.substring(start, script.indexOf(")}", start));
    }

    /** Calls a method of the bridge SDK the way a page does, through the interface the SDK injects. */
    public static String callSdkFromPage(WebView webView, String func, JSONObject params, String callbackId) throws Exception {
        sendSdkCall(webView, func, params, callbackId);
        // 200 tries at 20 ms each is about 4 s of sleeps, plus idle time.
        String script = awaitSdkAnswer(webView, callbackId, 200);
        return script == null ? "no answer" : envelope(script);
    }

    /** Sends a page's call of the bridge SDK through the interface the SDK injects, without waiting. */
    public static void sendSdkCall(WebView webView, String func, JSONObject params, String callbackId) throws Exception {
        // The SDK's injected interface has another name than the container's, but the message
        // shape is the same.
        Object bridge = shadowOf(webView).getJavascriptInterface("JSBridgeSDK");
        JSONObject message = new JSONObject().put("func", func).put("__msg_type", "call")
                .put("__callback_id", callbackId).put("params", params);
        bridge.getClass().getMethod("_invokeMethod", String.class).invoke(bridge, message.toString());
    }

    /** The page's last script once it names the call, trying every 20 ms; null if it never does. */
    public static String awaitSdkAnswer(WebView webView, String callbackId, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            idle();
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            // The id is matched with its quotes, so waiting for "c1" does not stop at a script
            // that names "c10".
            if (script != null && script.contains("\"" + callbackId + "\"")) {
                return script;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** A web view with a page of the given url, delegated to the bridge SDK as a page's host does. */
    public static WebView sdkPage(Activity activity, String url) {
        WebView webView = new WebView(activity);
        // The SDK is given the web view before loadUrl, so the page loads with the SDK's interface
        // already attached.
        com.bytedance.sdk.bridge.js.JsBridgeManager.INSTANCE.delegateWebView(webView, null);
        webView.loadUrl(url);
        return webView;
    }

    /**
     * A page asks the bridge SDK's "config" method (the auth module its index registers) for its
     * client; the SDK fetches the allow-list the client has for the page's domain and answers the
     * page with it.
     */
    static String bridgeSdk() throws Exception {
        prepare();
        // The allow-list is published for PAGE's host and for the client id the config call below
        // asks for, holding a single method.
        localserver.WebEndpoints.publishAuthConfig("game.resource-cdn.example", "client-1",
                new JSONObject().put("call", new org.json.JSONArray().put("app.share")));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        WebView page = sdkPage(game, PAGE);
        String known = callSdkFromPage(page, "config", new JSONObject().put("client_id", "client-1"), "c1");
        // A name the SDK does not know still gets an answer, and the job prints its msg field.
        String unknown = callSdkFromPage(page, "app.unknown", new JSONObject(), "c2");
        return "config -> " + new JSONObject(known).getJSONObject("__params") + "; app.unknown -> "
                + new JSONObject(unknown).getJSONObject("__params").optString("msg");
    }

    /** Asks the host-facing update service for the app's update and waits (up to 10 s) for its answer. */
    public static String checkUpdate() throws Exception {
        Object[] answer = new Object[1];
        com.bytedance.minigame.transfer.sdk.api.service.PluginServiceManager
                .getService(com.bytedance.minigame.transfer.sdk.api.business.api.update.IAppUpdateService.class)
                .getAppUpdateInfo(result -> answer[0] = result.isSuccess()
                        ? "version " + result.getData().getAppDownloadVersionName() + " (" + result.getData().getAppDownloadVersionCode()
                        + ") at " + result.getData().getAppDownloadUrl()
                        : "failed " + result.getCode() + " " + result.getMessage());
        // Up to 500 rounds of 20 ms, about 10 s; the loop stops as soon as the callback writes an
        // answer.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            idle();
            Thread.sleep(20);
        }
        // String.valueOf yields "null" when no answer came in time.
        return String.valueOf(answer[0]);
    }

    /** The host asks for the app's update; the plug-in fetches the release published for its package. */
    static String update() throws Exception {
        prepare();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // The release is keyed by this app's package name, which is the package the plug-in asks
        // for.
        localserver.WebEndpoints.RELEASES.put(packageName, new JSONObject().put("package_name", packageName)
                .put("version_code", 120).put("version_name", "1.2.0").put("download_url", "https://cdn.example/game-1.2.0.apk"));
        return "update: " + checkUpdate();
    }

    /**
     * A page of the container with the upload method, as the refund page adds it, asks to upload a
     * picture from the album; the user picks the given file. Returns the page's answer.
     */
    public static String uploadFromPage(java.io.File picked, JSONObject args) throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Host host = new Host();
        ActivityController<? extends Activity> container = open(game, PAGE, new JSONObject().put("web_jsb_register", "1"), host);
        // The upload handler is added only to this container's web view, after the container
        // opened.
        ServiceLocator.INSTANCE.getService(com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbBridge.class)
                .addTypeHandler(host.webView, new com.bytedance.minigame.transfer.sdk.upload.jsb.UploadJsbHandler());
        // The script shown before the call is kept, so an older script that mentions "u1" is not
        // taken as the answer.
        String before = shadowOf(host.webView).getLastEvaluatedJavascript();
        // Clears the container's queue of started intents, so the picker found below is the one
        // this upload started.
        shadowOf(container.get()).clearNextStartedActivities();
        // url and action_type are put into the caller's args object, so the caller's JSONObject is
        // changed too.
        callFromPage(host.webView, "upload", new JSONObject().put("type", "picture").put("args", args
                .put("url", "https://api.example/mgplatform/api/upload/").put("action_type", 1)), "u1");
        Intent picker = null;
        androidx.fragment.app.Fragment asker = null;
        // Up to 500 rounds of 20 ms until both the picker intent and the result fragment exist;
        // the first picker found is kept.
        for (int i = 0; i < 500 && (picker == null || asker == null); i++) {
            idle();
            picker = picker != null ? picker : shadowOf(container.get()).getNextStartedActivity();
            asker = ((androidx.fragment.app.FragmentActivity) container.get()).getSupportFragmentManager().findFragmentByTag("ResultFragment");
            Thread.sleep(20);
        }
        // Plays the album answering with the picked file under request code 0; a fragment that
        // never appeared leaves asker null and this throws.
        asker.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picked)));
        // About 5 s of 20 ms rounds for an answer that differs from the earlier script and names
        // the call's id.
        for (int i = 0; i < 250; i++) {
            idle();
            String script = shadowOf(host.webView).getLastEvaluatedJavascript();
            if (script != null && !script.equals(before) && script.contains("\"u1\"")) {
                return "picker " + picker.getAction() + ", page got " + envelope(script);
            }
            Thread.sleep(20);
        }
        return "picker " + (picker == null ? null : picker.getAction()) + ", no answer";
    }

    /** A small picture on the device, as the album would hold it. */
    public static java.io.File picture(String name) throws Exception {
        // An 8 by 8 PNG in the cache directory; an existing file with that name is overwritten.
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A page uploads a picture the user picks; the server keeps it and the page gets its id. */
    static String upload() throws Exception {
        prepare();
        // The count covers every upload the server kept in this run, not only this call's.
        return uploadFromPage(picture("album.png"), new JSONObject()) + "; server holds " + localserver.WebEndpoints.UPLOADS.size() + " file(s)";
    }

    /**
     * A page's x.subscribeEvent, x.publishEvent and x.unsubscribeEvent calls through a
     * container's XBridge registry (the example host plays the container: its namespace and the
     * page's event channel); the published event reaches the page until it unsubscribes.
     */
    public static String xbridgeEvents() throws Exception {
        prepare();
        // The three IDL event methods are registered before the registry is built, so
        // provideIdlMethod below can find them.
        com.bytedance.ies.xbridge.BridgeMethodRegistryHolder.registerIDLMethod(
                com.bytedance.ies.xbridge.event.handler.SubscribeEventMethod.class);
        com.bytedance.ies.xbridge.BridgeMethodRegistryHolder.registerIDLMethod(
                com.bytedance.ies.xbridge.event.handler.PublishEventHandler.class);
        com.bytedance.ies.xbridge.BridgeMethodRegistryHolder.registerIDLMethod(
                com.bytedance.ies.xbridge.event.handler.UnsubscribeEventMethod.class);
        List<String> page = new ArrayList<>();
        // A namespace built from System.nanoTime differs from any earlier call, so this registry's
        // subscriptions are not mixed with other jobs'.
        com.bytedance.ies.xbridge.XBridgeRegistry registry = xbridgeContainer("page-" + System.nanoTime(), page);
        List<String> answers = new ArrayList<>();
        answers.add(callXBridge(registry, "x.subscribeEvent", Map.of("eventName", "scoreChanged", "eventId", 1)));
        answers.add(callXBridge(registry, "x.publishEvent", Map.of("eventName", "scoreChanged",
                "timestamp", System.currentTimeMillis(), "params", Map.of("score", 7))));
        // The second publish, after unsubscribing, shows whether the page still hears the event:
        // page should list only the first.
        answers.add(callXBridge(registry, "x.unsubscribeEvent", Map.of("eventName", "scoreChanged")));
        answers.add(callXBridge(registry, "x.publishEvent", Map.of("eventName", "scoreChanged",
                "timestamp", System.currentTimeMillis(), "params", Map.of("score", 8))));
        return "answers=" + answers + " page received=" + page;
    }

    /** A container's registry of the registered XBridge methods, with its namespace and page channel. */
    public static com.bytedance.ies.xbridge.XBridgeRegistry xbridgeContainer(String namespace, List<String> page) {
        // No activity is given, so the Context provider registered for the registry is null.
        return xbridgeContainer(namespace, null, page);
    }

    /** The same, in an activity, whose map-param methods send their events to the page too. */
    public static com.bytedance.ies.xbridge.XBridgeRegistry xbridgeContainer(String namespace, Activity activity, List<String> page) {
        // Containers made through this overload are web containers; the next overload lets Lynx be
        // chosen.
        return xbridgeContainer(namespace, activity, page, com.bytedance.ies.xbridge.XBridgePlatformType.WEB);
    }

    /** The same in a container of the given platform (web or Lynx). */
    public static com.bytedance.ies.xbridge.XBridgeRegistry xbridgeContainer(String namespace, Activity activity, List<String> page,
            com.bytedance.ies.xbridge.XBridgePlatformType platform) {
        com.bytedance.ies.xbridge.model.provider.ProviderRegistry providers =
                new com.bytedance.ies.xbridge.model.provider.ProviderRegistry();
        // The namespace is supplied lazily through a lambda that returns the given string on every
        // call.
        providers.registerStrong(com.bytedance.ies.xbridge.invoke.NamespaceProvider.class, () -> namespace);
        providers.registerStrong(android.content.Context.class, activity);
        // Events sent to the page are recorded as the event name followed by the data's map, or
        // "{}" when there is no data.
        providers.registerStrong(com.bytedance.ies.xbridge.XBridgeMethod.JsEventDelegate.class,
                (eventName, data) -> page.add(eventName + (data == null ? "{}" : data.toMap())));
        // IDL-method events are recorded as the name followed by the data's own text, with no null
        // check.
        providers.registerStrong(com.bytedance.ies.xbridge.IDLXBridgeMethod.IdlMethod.class,
                (eventName, data) -> page.add(eventName + data));
        return com.bytedance.ies.xbridge.logging.BridgeRegistryFactory.createRegistry(providers, platform);
    }

    /** Calls one XBridge method of the container as a page does and returns its answer. */
    public static String callXBridge(com.bytedance.ies.xbridge.XBridgeRegistry registry, String name,
            Map<String, Object> params) {
        List<Object> answer = new ArrayList<>();
        // provideIdlMethod returns null for a name not registered in this registry, and the answer
        // is then "<name>: not registered".
        com.bytedance.ies.xbridge.IDLXBridgeMethod method = registry.provideIdlMethod(name);
        if (method == null) {
            return name + ": not registered";
        }
        // The answer list is read right after realHandle returns, so only callbacks made during
        // the call show up.
        method.realHandle(params, answer::add, com.bytedance.ies.xbridge.XBridgePlatformType.WEB);
        return name + answer;
    }

    /**
     * The map-param event methods (the keyboard ones) in a container's registry: the page
     * subscribes to keyboardStatusChange and hears the keyboard's height when it opens; it publishes
     * an event of its own and hears it; after it unsubscribes, the keyboard's closing is not heard.
     * The keyboard is a device: it opens as the window's visible frame ending 900px above its bottom.
     */
    public static String xbridgeKeyboard() throws Exception {
        // registerKeyboardMethods already runs prepare, so this job does not call it again.
        registerKeyboardMethods();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> page = new ArrayList<>();
        com.bytedance.ies.xbridge.XBridgeRegistry registry = xbridgeContainer("kb-" + System.nanoTime(), activity, page);
        List<String> answers = new ArrayList<>();
        long now = System.currentTimeMillis();
        answers.add(callMapXBridge(registry, "x.subscribeEvent", Map.of("eventName", "keyboardStatusChange", "timestamp", now)));
        // A second subscription to an event of the page's own, so publishing below shows that a
        // page hears what it publishes.
        answers.add(callMapXBridge(registry, "x.subscribeEvent", Map.of("eventName", "gameSaved", "timestamp", now)));
        // Opens a 900px keyboard, which the keyboardStatusChange subscription should report to the
        // page.
        keyboard(activity, 900);
        answers.add(callMapXBridge(registry, "x.publishEvent", Map.of("eventName", "gameSaved",
                "timestamp", (double) System.currentTimeMillis(), "params", Map.of("slot", 2))));
        answers.add(callMapXBridge(registry, "x.unsubscribeEvent", Map.of("eventName", "keyboardStatusChange")));
        // Closing after the unsubscribe shows whether the page still hears the keyboard.
        keyboard(activity, 0);
        return "answers=" + answers + " page received=" + page;
    }

    /** Starts the plug-in and registers the map-param event methods (the keyboard ones) for containers. */
    public static void registerKeyboardMethods() throws Exception {
        prepare();
        com.bytedance.ies.xbridge.BridgeMethodRegistryHolder.registerMethod(
                com.bytedance.ies.xbridge.event.keyboard.KeyboardStatusMethod.class);
        com.bytedance.ies.xbridge.BridgeMethodRegistryHolder.registerMethod(
                com.bytedance.ies.xbridge.event.keyboard.KeyboardEventMethod.class);
        com.bytedance.ies.xbridge.BridgeMethodRegistryHolder.registerMethod(
                com.bytedance.ies.xbridge.event.keyboard.KeyboardStatusCloseMethod.class);
    }

    /** The keyboard opens (or closes, at 0) over the activity's window, which lays itself out again. */
    public static void keyboard(Activity activity, int height) {
        android.view.View decor = activity.getWindow().getDecorView();
        android.graphics.Rect visible = new android.graphics.Rect();
        decor.getWindowVisibleDisplayFrame(visible);
        // Moves the decor's bottom to the visible frame's bottom plus height; for example, with
        // the frame ending at 1920, a 900 keyboard puts the decor bottom at 2820, and 0 makes the
        // two equal.
        decor.layout(decor.getLeft(), decor.getTop(), decor.getRight(), visible.bottom + height);
        // Global layout listeners run only when dispatched, so this makes keyboard watchers
        // recompute from the new frame.
        activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** Calls one map-param XBridge method of the container as a page does and returns its answer. */
    public static String callMapXBridge(com.bytedance.ies.xbridge.XBridgeRegistry registry, String name,
            Map<String, Object> params) {
        // Calls made through this overload come from a web page.
        return callMapXBridge(registry, name, params, com.bytedance.ies.xbridge.XBridgePlatformType.WEB);
    }

    /** The same from a page of the given platform. */
    public static String callMapXBridge(com.bytedance.ies.xbridge.XBridgeRegistry registry, String name,
            Map<String, Object> params, com.bytedance.ies.xbridge.XBridgePlatformType platform) {
        List<Object> answer = new ArrayList<>();
        // provideMethod looks up the map-param methods, while provideIdlMethod serves the IDL
        // ones; a missing name gives "not registered".
        com.bytedance.ies.xbridge.XBridgeMethod method = registry.provideMethod(name);
        if (method == null) {
            return name + ": not registered";
        }
        // The parameters are converted into a JSONObject, nested Maps included, and wrapped so the
        // method reads them as an XBridge map.
        method.handle(new com.bytedance.ies.xbridge.model.impl.json.JsonXBridgeMap(new JSONObject(params)),
                answer::add, platform);
        return name + answer;
    }
}
