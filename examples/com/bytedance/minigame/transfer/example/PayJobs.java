/*
 * Runs the pay-side example jobs under Robolectric: game payment, refund page, pay SDK start-up,
 * web cashier and bridge, the kit's UI and telemetry, the permission helper and the third-party
 * pay and crypto helpers. Each job logs in or starts the program, calls a pay service or SDK
 * entry, then acts as the system and the user. It takes the Intent the code started and builds
 * that activity with open, finds its WebView, posts page events through the JS bridge, and clicks
 * dialogs. Results, started pages and dialogs all arrive as main-looper work, so await,
 * nextStarted and dialogShown idle the main looper every 50 ms for up to 20 s. Several jobs hand
 * the game a callback that writes a one-element String array read by await and dialogShown.
 */
package com.bytedance.minigame.transfer.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Context;
import android.content.Intent;

import com.alipay.sdk.crypto.Base64Codec;
import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.event.EventReporter;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.settings.SettingsManager;
import com.android.ttcjpaysdk.base.settings.h5.ForgetPassRouter;
import com.android.ttcjpaysdk.base.ui.data.RetainInfo;
import com.android.ttcjpaysdk.base.ui.helper.CJPayCustomerServiceHelper;
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogConfig;
import com.android.ttcjpaysdk.base.ui.keep.RetainDialogHelper;
import com.android.ttcjpaysdk.base.utils.PreferenceUtils;
import com.android.ttcjpaysdk.cashdesk.CashDeskLauncher;
import com.alipay.sdk.crypto.GzipUtils;
import com.alipay.sdk.crypto.RsaUtils;
import com.alipay.sdk.crypto.TripleDesUtils;
import com.alipay.sdk.device.DeviceFileStore;
import com.alipay.sdk.device.DeviceIdUtils;
import com.alipay.sdk.m.environment.EnvironmentHelper;
import com.alipay.sdk.m.log.LogCleaner;
import com.alipay.sdk.m.log.Logger2;
import com.alipay.sdk.m.oaid.OaidManager;
import com.alipay.sdk.m.report.ReportClientFactory;
import com.alipay.sdk.m.storage.PrefsHelper;
import com.alipay.sdk.m.storage.SafePrefsWriter;
import com.bytedance.minigame.transfer.plugin.R;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo;
import com.bytedance.minigame.transfer.sdk.api.service.PluginServiceManager;
import com.bytedance.minigame.transfer.sdk.pay.impl.checkout.CjPaySdkLauncher;
import com.ss.android.caijing.cjpay.env.permission.PermissionHandlerActivity;
import com.ss.android.caijing.cjpay.env.permission.PermissionManager;
import com.ss.android.dypay.activity.DyPayEntranceActivity;
import com.ss.android.dypay.api.DyPay;
import com.ss.android.dypay.manager.DyPayConfig;
import com.volcengine.zeus.ComponentManager;

import org.json.JSONObject;

import localserver.AlipayEndpoints;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import kotlin.Unit;

/** The pay part's jobs: game payment, refund page, CJPay start-up and pay, Douyin Pay hand-off. */
public final class PayJobs {
    private PayJobs() {
    }

    /**
     * Job names map to the pay methods; the same shared map also receives the other job classes'
     * entries, so names must not collide.
     */
    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("pay", PayJobs::pay);
        jobs.put("refund", PayJobs::refund);
        jobs.put("pay-face-check", PayJobs::payFaceCheck);
        jobs.put("pay-minor-limit", PayJobs::payMinorLimit);
        jobs.put("pay-signed-out", PayJobs::paySignedOut);
        jobs.put("cjpay", PayJobs::cjPay);
        jobs.put("dypay", PayJobs::dyPay);
        jobs.put("cjpay-h5", PayJobs::cjPayH5);
        jobs.put("cjpay-xbridge", PayJobs::cjPayXBridge);
        jobs.put("cjpay-cashier", PayJobs::cjPayCashier);
        jobs.put("cjpay-bridge", PayJobs::cjPayBridge);
        jobs.put("cjpay-ui", PayJobs::cjPayUi);
        jobs.put("cjpay-telemetry", PayJobs::cjPayTelemetry);
        jobs.put("pay-permission", PayJobs::permission);
        jobs.put("alipay-pages", PayJobs::alipayPages);
        jobs.put("alipay-device", PayJobs::alipayDevice);
        jobs.put("alipay-crypto", PayJobs::alipayCrypto);
        jobs.put("alipay-report", PayJobs::alipayReport);
    }

    /** Runs the main looper until done has a value or 20 s have passed. */
    private static String await(String[] done) throws Exception {
        // Polls every 50 ms after idling the main looper; "no callback" after 20 s is returned in
        // place of the result.
        long end = System.currentTimeMillis() + 20_000;
        while (done[0] == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return done[0] == null ? "no callback" : done[0];
    }

    /**
     * Game payment: a new user logs in through the plug-in's login, then the host's
     * IPaymentService.pay sends create_order and opens the cashier page in the web container. The
     * page hands the order to the CJPay entry, a billing stand-in that answers unpaid, reports
     * "cancelled" (4) and closes; the game gets that result.
     */
    public static String pay() throws Exception {
        String login = AccountJobs.login();
        // Moves the main looper's clock a second on, so delayed work posted during login runs
        // before the order is placed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        IPaymentService payment = PluginServiceManager.getService(IPaymentService.class);
        String[] done = new String[1];
        payment.pay(StartJobs.hostActivity(), new OrderInfo("cp_order_1", 600, "gem_60", "60 gems"),
                result -> done[0] = "code " + result.getCode() + ", " + result.getMessage());
        // The cashier page is the next activity the host activity started; null means none within
        // 20 s, and the job then reports what the callback got.
        Intent page = nextStarted(StartJobs.hostActivity());
        if (page == null) {
            return login + "; no cashier page, " + await(done);
        }
        ActivityController<? extends Activity> cashier = open(page);
        android.webkit.WebView web = findWebView(cashier.get().getWindow().getDecorView());
        String order = page.getStringExtra("intent_key_url").replaceAll("&.*", "");
        String sdkInfo = new JSONObject().put("trade_no", order.replaceAll(".*=", "")).toString();
        // The page calls ttcjpay.ttpay with sdk_info as a JSON string holding the trade number,
        // service 1 and callback id cb1.
        String paid = WebJobs.callFromPage(web, "ttcjpay.ttpay", new JSONObject().put("sdk_info", sdkInfo).put("service", 1), "cb1");
        pageEvent(web, "CashierPaymentResult", new JSONObject().put("code", 4));
        // finish alone does not run the lifecycle under Robolectric, so the controller is then
        // driven through pause, stop and destroy.
        cashier.get().finish();
        cashier.pause().stop().destroy();
        return login + "; orders kept " + localserver.PayEndpoints.ORDERS.size() + ", cashier " + order
                + ", CJPay answered " + WebJobs.envelope(paid) + "; game got " + await(done);
    }

    /**
     * -15099: a minor signs in and orders more than the month's limit for minors lets them
     * spend; the payment service refuses, the plug-in shows its limit dialog, and once the user
     * confirms it the game gets -15099.
     */
    public static String payMinorLimit() throws Exception {
        String login = AccountJobs.realNameMinor();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        String[] done = new String[1];
        PluginServiceManager.getService(IPaymentService.class).pay(StartJobs.hostActivity(),
                new OrderInfo("cp_order_minor", (int) localserver.PayEndpoints.minorMonthlyLimit + 100, "gem_big", "gems"),
                result -> done[0] = "code " + result.getCode() + ", " + result.getMessage());
        // Returns as soon as a non-loading dialog shows; null if the game's callback came first or
        // 20 s passed.
        android.app.Dialog dialog = dialogShown(done);
        String shown = dialog == null ? "no dialog" : "limit dialog";
        if (dialog != null) {
            // The confirm button is found by the plug-in's own confirm text, so the click follows
            // that string resource.
            CertJobs.click(dialog.getWindow().getDecorView(),
                    dialog.getContext().getString(R.string.minigame_pay_string_alert_pay_limit_confirm));
        }
        return login + "; " + shown + ", game got " + await(done);
    }

    /**
     * -15098: the user is signed in, but the sign-in service has ended the session (the
     * account's token was revoked on the server); the order is refused, the plug-in logs the user
     * out and the game gets -15098; the user then signs in again.
     */
    public static String paySignedOut() throws Exception {
        String login = AccountJobs.login();
        com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService account =
                PluginServiceManager.getService(com.bytedance.minigame.transfer.sdk.api.business.api.account.IAccountService.class);
        // The server's user table is keyed by the client access token; removing it makes the
        // server no longer know this session while the plug-in still thinks it is logged in.
        localserver.AccountEndpoints.USERS.remove(account.getUserInfo().getClientAccessToken());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        String[] done = new String[1];
        PluginServiceManager.getService(IPaymentService.class).pay(StartJobs.hostActivity(),
                new OrderInfo("cp_order_revoked", 600, "gem_60", "60 gems"),
                result -> done[0] = "code " + result.getCode() + ", " + result.getMessage());
        // isLogin is read after the callback, so it shows whether the plug-in logged the user out
        // while refusing the order.
        String got = await(done) + ", logged in " + account.isLogin();
        // The user signs in again.
        return login + "; session ended on the server, game got " + got + "; signs in again: " + AccountJobs.login();
    }

    /**
     * A large order: an adult's order from the service's face-check amount up comes back with a
     * face check to pass first; the plug-in opens the face check through CertLauncher (its guide
     * page); the face check ends at the absent native face library, and the game gets 21113.
     */
    public static String payFaceCheck() throws Exception {
        String login = AccountJobs.login();
        Activity game = StartJobs.hostActivity();
        // The camera is granted up front, so this job never has to answer a camera permission
        // prompt during the face check.
        shadowOf(game.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        String[] done = new String[1];
        PluginServiceManager.getService(IPaymentService.class).pay(game,
                new OrderInfo("cp_order_large", (int) localserver.PayEndpoints.faceCheckAmount, "gem_chest", "gem chest"),
                result -> done[0] = "code " + result.getCode() + ", " + result.getMessage());
        Intent opened = nextStarted(game);
        // Anything other than the face check guide, including nothing, ends the job with what
        // opened and the game's result.
        if (opened == null || !opened.getComponent().getClassName().endsWith("FaceLiveGuideActivity")) {
            return login + "; no face check (" + opened + "), game got " + await(done);
        }
        ActivityController<? extends Activity> guide = open(opened);
        ((android.widget.CheckBox) guide.get().findViewById(R.id.cb_guide_protocol)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        guide.get().findViewById(R.id.tv_guide_confirm).performClick();
        // The guide tells of the failed check; the user confirms.
        android.app.Dialog failed = dialogShown(done);
        String told = failed == null ? "no alert" : "fail alert";
        if (failed != null) {
            CertJobs.click(failed.getWindow().getDecorView(),
                    game.getString(R.string.minigame_cert_string_face_live_guide_fail_alert_confirm));
        }
        String got = await(done);
        JSONObject order = null;
        // Finds the order kept by the server whose mini_game_param.out_order_no is cp_order_large;
        // if several match, the last one seen wins.
        for (JSONObject kept : localserver.PayEndpoints.ORDERS.values()) {
            if (kept.getJSONObject("mini_game_param").optString("out_order_no").equals("cp_order_large")) {
                order = kept;
            }
        }
        guide.pause().stop().destroy();
        return login + "; order needs the face check: " + order.getBoolean("is_need_verify") + ", guide "
                + opened.getComponent().getShortClassName() + " -> " + told + "; game got " + got;
    }

    /** The dialog that shows before the game gets its result (null if none does within 20 s). */
    static android.app.Dialog dialogShown(String[] done) throws Exception {
        // The loop's step sleeps 50 ms; each round idles the main looper, then looks at the latest
        // dialog, and it stops once the game's callback has filled done.
        for (long end = System.currentTimeMillis() + 20_000; done[0] == null && System.currentTimeMillis() < end;
                Thread.sleep(50)) {
            ShadowLooper.idleMainLooper();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // The payment's loading dialog stays under the dialog the flow shows.
            if (dialog != null && dialog.isShowing()
                    && !(dialog instanceof com.bytedance.minigame.transfer.sdk.base.api.ui.loading.LoadingDialog)) {
                return dialog;
            }
        }
        return null;
    }

    /** The web container the plug-in started, set up as the system would. */
    static ActivityController<? extends Activity> open(Intent page) throws Exception {
        // Loads the started component by name; asSubclass throws if it is not an Activity, and
        // setup runs create, start and resume with the intent as the system would.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** An event that the page posts through the injected JS interface. */
    static void pageEvent(android.webkit.WebView web, String name, JSONObject params) throws Exception {
        // The bridge is the object the page got under "JS2NativeBridge"; _invokeMethod is called
        // by reflection with the message a page would send: func, "event" as __msg_type, the name
        // as callback id, and the params.
        Object bridge = shadowOf(web).getJavascriptInterface("JS2NativeBridge");
        bridge.getClass().getMethod("_invokeMethod", String.class).invoke(bridge, new JSONObject()
                .put("func", name).put("__msg_type", "event").put("__callback_id", name).put("params", params).toString());
        ShadowLooper.idleMainLooper();
    }

    static android.webkit.WebView findWebView(android.view.View view) {
        // Depth-first search of the view tree; the first WebView in child order wins, and null
        // means none.
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Refund page for minors: once logged in, the host's IPaymentService.showRefundPage fetches the
     * refund links and opens the refund page in the web container; the page sends the user's
     * feedback through the bridge, and when the user closes it the host gets that feedback.
     */
    public static String refund() throws Exception {
        String login = AccountJobs.login();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        IPaymentService payment = PluginServiceManager.getService(IPaymentService.class);
        // Callbacks are appended in the order the plug-in makes them, so the summary shows the
        // sequence, such as shown and then exit.
        java.util.List<String> results = new java.util.concurrent.CopyOnWriteArrayList<>();
        payment.showRefundPage(StartJobs.hostActivity(), new IRefundCallback() {
            @Override
            public void onExit(String info) {
                results.add("exit, feedback " + info);
            }

            @Override
            public void onSuccess() {
                results.add("refund page shown");
            }

            @Override
            public void onFail(int code, String message) {
                results.add("fail " + code + ", " + message);
            }
        });
        Intent page = nextStarted(StartJobs.hostActivity());
        if (page == null) {
            // With no page, the looper runs once more so that a pending failure callback reaches
            // results before they are read.
            ShadowLooper.idleMainLooper();
            return login + "; no refund page, " + results;
        }
        ActivityController<? extends Activity> refund = open(page);
        android.webkit.WebView web = findWebView(refund.get().getWindow().getDecorView());
        // The page's feedback is sent before the page closes, so the exit callback can carry it.
        pageEvent(web, "MiniGameFeedbackEvent", new JSONObject().put("reason", "bought by mistake"));
        refund.get().finish();
        refund.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        return login + "; page " + page.getStringExtra("intent_key_url") + ", host got " + results;
    }

    /**
     * CJPay start-up and native pay: the pay part's start finish sets up the CJPay and Douyin Pay
     * SDKs; a native pay goes to the CJPay entry (a billing stand-in), which answers unpaid.
     */
    static String cjPay() throws Exception {
        startKit();
        // A bare activity stands in for the game; startKit has already run, so the Douyin Pay app
        // id is set.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder result = new StringBuilder("Douyin Pay app id " + DyPayConfig.INSTANCE.getAppId());
        // Nothing waits here: the pay result appears in the summary only if the callback has run
        // before toString is called; it returns Unit because it is a Kotlin function.
        CjPaySdkLauncher.INSTANCE.startPay(game, new JSONObject().put("sdk_info", "{}").put("service", 1),
                (code, msg) -> {
                    result.append(", pay result ").append(code).append(" ").append(msg);
                    return Unit.INSTANCE;
                });
        return result.toString();
    }

    /**
     * The kit's init, from the program's start, registers its XBridge methods
     * (BaseXBridgeMethod.registerBridges). A Lynx container (this host, with the app log's did and
     * app id as its context depend and the plug-in's pay observer as the kit's) finds them by name
     * through the runtime: the app info carries the did and aid, an app log v3 event reaches the
     * app log, a fingerprint method finds no module, and close closes the container's page.
     */
    public static String cjPayXBridge() throws Exception {
        startKit();
        // Device id and app id are read from the app log on every call, so they match what the app
        // log itself reports.
        com.bytedance.ies.xbridge.base.runtime.depend.HostDependencies.Companion.createInstance().setContextDepend(
                new com.bytedance.ies.xbridge.base.runtime.depend.IHostContextDepend() {
                    @Override
                    public String getDeviceId() {
                        return com.bytedance.applog.AppLogFacade.getDid();
                    }

                    @Override
                    public String getAppId() {
                        return com.bytedance.applog.AppLogFacade.getAppId();
                    }

                    @Override
                    public String getChannel() {
                        return "example";
                    }
                }).init();
        // The kit's observer is the plug-in's pay observer, as the kit has it when the plug-in
        // runs.
        com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils.getInstance().setObserver(new CjPaySdkLauncher.PayObserver());
        com.bytedance.ies.xbridge.XBridgePlatformType lynx = com.bytedance.ies.xbridge.XBridgePlatformType.LYNX;
        // Counts only method names with the ttcjpay. prefix among those registered for Lynx.
        long registered = com.bytedance.ies.xbridge.BridgeMethodRegistryHolder.getMethodMap(lynx).keySet().stream()
                .filter(name -> name.startsWith("ttcjpay.")).count();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        com.bytedance.ies.xbridge.XBridgeRegistry container = WebJobs.xbridgeContainer("cjpay-lynx", page,
                new java.util.ArrayList<>(), lynx);
        java.util.List<String> answers = new java.util.ArrayList<>();
        // Each answer is taken in call order; close comes last because it finishes the page whose
        // isFinishing is reported.
        answers.add(WebJobs.callMapXBridge(container, "ttcjpay.getAppInfo", Map.of(), lynx));
        answers.add(WebJobs.callMapXBridge(container, "ttcjpay.sendAppLogV3", Map.of("event", "wallet_lynx_page_imp",
                "params", Map.of("from", "lynx_page")), lynx));
        answers.add(WebJobs.callMapXBridge(container, "ttcjpay.fingerprintStartSdk", Map.of(), lynx));
        answers.add(WebJobs.callMapXBridge(container, "ttcjpay.close", Map.of("disable_animation", 1), lynx));
        // Flushed before AnalyticsJobs.uploaded looks for the event; uploaded gives null when it
        // is absent, which reads as "nothing".
        com.bytedance.applog.AppLogFacade.flush();
        JSONObject logged = AnalyticsJobs.uploaded("wallet_lynx_page_imp");
        return "kit initialised " + com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils.getInstance().isInitialized()
                + ", CJPay XBridge methods for Lynx " + registered + "; answers " + answers + "; app log got "
                + (logged == null ? "nothing" : logged.getString("event") + " from " + logged.getJSONObject("params").optString("from"))
                + "; page finishing " + page.isFinishing();
    }

    /** The program's start; the pay part's start finish sets up the CJPay kit and Douyin Pay. */
    static void startKit() throws Exception {
        StartJobs.start();
        // Polls every 20 ms for up to 5 s until the Douyin Pay app id is set, the sign that the
        // pay part's start has finished; on timeout it returns without error.
        long end = System.currentTimeMillis() + 5000;
        while (DyPayConfig.INSTANCE.getAppId().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** The next page that the activity starts, waiting up to 20 s for a reply from the server. */
    static Intent nextStarted(Activity activity) throws Exception {
        // Checks the activity's started-intent queue every 50 ms, idling the main looper each
        // round; null after 20 s.
        long end = System.currentTimeMillis() + 20_000;
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return next;
    }

    static PayHostInfo hostInfo(Activity page) {
        PayHostInfo host = new PayHostInfo();
        // These ids match the degrade entry the cashier jobs write into the settings, which is how
        // the H5 cashier is chosen for this host.
        host.appId = "app_demo";
        host.merchantId = "merchant_demo";
        host.setContext(page);
        return host;
    }

    /**
     * CJPay H5 page: the customer-service link comes from the kit's gateway and opens in the kit's
     * web page (the activity behind its stub).
     */
    static String cjPayH5() throws Exception {
        startKit();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Pages earlier jobs started (Douyin Pay's install guide...) are not this job's.
        StartJobs.skipStarted();
        // Asks the gateway for the customer-service link; the page it leads to is the next
        // activity the game starts.
        CJPayCustomerServiceHelper.requestCustomerServiceLink(game, hostInfo(game));
        Intent page = nextStarted(game);
        // The H5 activity is built from the started intent, so the URL its WebView loads comes
        // from that intent.
        CJPayH5Activity h5 = Robolectric.buildActivity(CJPayH5Activity.class, page).setup().get();
        return "page " + page.getComponent().getShortClassName() + " shows "
                + shadowOf(h5.getWebView()).getLastLoadedUrl();
    }

    /**
     * Cashier and wallet web pages: with the settings' degrade list, the merchant's cashier opens
     * as the web cashier; the forget-password route opens the set-password guide.
     */
    static String cjPayCashier() throws Exception {
        startKit();
        // Writes the settings before the launcher is asked, with one degrade entry for this
        // merchant and app that turns on the H5 cashier.
        PreferenceUtils.putString2(SettingsManager.KEY_SETTINGS, new JSONObject().put("cjpay_degrade",
                new org.json.JSONArray().put(new JSONObject().put("cjpay_merchant_id", "merchant_demo")
                        .put("cjpay_app_id", "app_demo").put("is_pay_use_h5", true))).toString());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        CashDeskLauncher cashDesk = CashDeskLauncher.getInstance();
        StringBuilder result = new StringBuilder("degraded to H5 " + cashDesk.isH5CashdeskDegraded("merchant_demo", "app_demo"));
        PayHostInfo host = hostInfo(game);
        Map<String, String> order = new HashMap<>();
        order.put("trade_no", "T20261214001");
        // The trade number goes into the pay request, which the H5 cashier's link is built from.
        host.updatePayRequestParams(order);
        cashDesk.launchBytePayH5(host);
        result.append(", cashier ").append(nextStarted(game).getStringExtra("link"));
        // Empty strings for the last two arguments; the forget-password guide opens as another
        // started page with its own link.
        ForgetPassRouter.INSTANCE.openForgetPass("app_demo", "merchant_demo", game, "", "");
        result.append(", forget password ").append(nextStarted(game).getStringExtra("link"));
        return result.toString();
    }

    /**
     * CJPay H5 page and its ttcjpay.* bridge: the merchant's web cashier opens in the kit's page
     * (behind its stub); the page asks the bridge for the device, an installed app and its title,
     * sends a request to the gateway and a log event through it, asks for a photo and offers a file
     * input, and closes with its pay result; the host's observer gets the event and the result.
     */
    static String cjPayBridge() throws Exception {
        startKit();
        // Baseline of the web view monitor's checks; the summary reports how many the cashier page
        // added.
        long checked = AnalyticsJobs.checks();
        PreferenceUtils.putString2(SettingsManager.KEY_SETTINGS, new JSONObject().put("cjpay_degrade",
                new org.json.JSONArray().put(new JSONObject().put("cjpay_merchant_id", "merchant_demo")
                        .put("cjpay_app_id", "app_demo").put("is_pay_use_h5", true))).toString());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayHostInfo host = hostInfo(game);
        host.updatePayRequestParams(java.util.Collections.singletonMap("trade_no", "T20261214003"));
        java.util.List<String> results = new java.util.ArrayList<>();
        com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils.getInstance().setObserver(new com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver() {
            @Override
            public void onPayCallback(com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult result) {
                results.add(result.getCode() + " " + result.getCallBackInfo());
            }

            @Override
            public void onEvent(String event, Map<String, String> params) {
                // Only wallet_page events are kept, with their button parameter; other events are
                // ignored.
                if (event.startsWith("wallet_page")) {
                    results.add(event + " " + params.get("button"));
                }
            }

            @Override
            public void onWebViewInit(java.lang.ref.WeakReference<android.webkit.WebView> webView) {
            }

            @Override
            public void onMonitor(String serviceName, int status, JSONObject logExtra) {
            }
        });
        org.json.JSONArray calls = new org.json.JSONArray();
        for (String method : new String[]{"deviceInfo", "isAppInstalled", "setTitle", "request", "chooseMedia", "sendLog",
                "closeCallback"}) {
            calls.put("ttcjpay." + method);
        }
        // Publishes which ttcjpay methods the client cjpay-cashier may call on cjpay.example; the
        // page's config call with that client id comes first, before any ttcjpay call.
        localserver.WebEndpoints.publishAuthConfig("cjpay.example", "cjpay-cashier", new JSONObject().put("call", calls));
        CashDeskLauncher.getInstance().launchBytePayH5(host);
        ActivityController<? extends Activity> cashier = open(nextStarted(game));
        android.webkit.WebView web = findWebView(cashier.get().getWindow().getDecorView());
        WebJobs.callSdkFromPage(web, "config", new JSONObject().put("client_id", "cjpay-cashier"), "a1");
        String device = WebJobs.callSdkFromPage(web, "ttcjpay.deviceInfo", new JSONObject(), "d1");
        String installed = WebJobs.callSdkFromPage(web, "ttcjpay.isAppInstalled",
                new JSONObject().put("open_url", "weixin://"), "i1");
        String title = WebJobs.callSdkFromPage(web, "ttcjpay.setTitle", new JSONObject().put("title", "Pay"), "t1");
        // The gateway request carries its form parameters as one JSON string and an empty header
        // object.
        String request = WebJobs.callSdkFromPage(web, "ttcjpay.request", new JSONObject()
                .put("url", "https://cjpay.example/gateway-u/customer").put("method", "post")
                .put("params", new JSONObject().put("method", "tp.customer.get_link_chat_url")
                        .put("app_id", "app_demo").put("merchant_id", "merchant_demo").toString())
                .put("header", "{}"), "r1");
        WebJobs.callSdkFromPage(web, "ttcjpay.sendLog", new JSONObject().put("event", "wallet_page_click")
                .put("params", new JSONObject().put("button", "pay").toString()), "l1");
        // The page asks for a photo from the album: the gallery opens, and the user backs out.
        WebJobs.sendSdkCall(web, "ttcjpay.chooseMedia", new JSONObject().put("source_type", "album"), "m1");
        ShadowLooper.idleMainLooper();
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(cashier.get()).getNextStartedActivityForResult();
        shadowOf(cashier.get()).getNextStartedActivity();
        // The user backs out: the gallery's result is RESULT_CANCELED with no data, and
        // awaitSdkAnswer waits with 500 for the page's m1 answer, null showing as "no answer".
        shadowOf(cashier.get()).receiveResult(gallery.intent, Activity.RESULT_CANCELED, null);
        String script = WebJobs.awaitSdkAnswer(web, "m1", 500);
        String media = WebJobs.envelope(script == null ? "no answer" : script);
        // A file input of the page offers camera, album or exit; the user leaves.
        String[] files = new String[1];
        // The chooser is opened with no params; if the callback gets null, Arrays.toString gives
        // "null", which shows in the summary.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> files[0] = Arrays.toString(value), null);
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        chooser.findViewById(com.bytedance.minigame.transfer.plugin.R.id.cj_pay_action_chooser_exit).performClick();
        // The close call carries service "200", code "2" and the trade number as a JSON string;
        // the observer's pay callback should then fire.
        WebJobs.callSdkFromPage(web, "ttcjpay.closeCallback", new JSONObject().put("service", "200").put("code", "2")
                .put("data", new JSONObject().put("trade_no", "T20261214003").toString()), "c1");
        return "page " + cashier.get().getClass().getSimpleName() + "; deviceInfo " + device + "; isAppInstalled "
                + installed + "; setTitle " + title + "; request " + request + "; chooseMedia (gallery "
                + gallery.intent.getAction() + ", backed out) " + media + "; file input chooser "
                + chooser.getClass().getSimpleName() + " left with " + files[0] + "; web view monitor checked "
                + (AnalyticsJobs.checks() - checked) + "; closed "
                + cashier.get().isFinishing() + ", host got " + results;
    }

    /** Cashier UI kit: the retain dialog shows once for a trade, with its text, on the kit's page. */
    static String cjPayUi() throws Exception {
        startKit();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        RetainInfo info = new RetainInfo();
        // The retain window shows only when show_retain_window is set; its message text is shown
        // as it is.
        info.show_retain_window = true;
        info.retain_msg_text = "Pay now and keep your $5 off$";
        KeepDialogConfig config = new KeepDialogConfig();
        config.setTradeNo("T20261214002");
        config.setDialogInfo(info);
        // The same config, and so the same trade, is offered twice; the second result shows
        // whether the dialog is held back for a trade it already showed for.
        boolean first = RetainDialogHelper.INSTANCE.showDialog(page, config);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        boolean again = RetainDialogHelper.INSTANCE.showDialog(page, config);
        return "retain dialog shown " + first + " (" + dialog.getClass().getSimpleName() + " "
                + (dialog.isShowing() ? "showing" : "hidden") + "), again for the same trade " + again;
    }

    /** Payment telemetry: the kit's event upload reaches the cashier gateway, which keeps it. */
    static String cjPayTelemetry() throws Exception {
        startKit();
        int before = localserver.PayEndpoints.CASHIER_EVENTS.size();
        // Counts before and after the upload; the wait only sleeps, with no main looper idling,
        // for up to 20 s until the gateway keeps a new event.
        EventReporter.Companion.getInstance().uploadEvent(new JSONObject().put("event", "wallet_cashier_imp"));
        long end = System.currentTimeMillis() + 20_000;
        while (localserver.PayEndpoints.CASHIER_EVENTS.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return "events kept by the gateway " + localserver.PayEndpoints.CASHIER_EVENTS.size();
    }

    /**
     * Payment permission helper: a camera request with its rationale goes through the page behind
     * the stub activity; the user reads the rationale and goes on, the system grants.
     */
    static String permission() throws Exception {
        StartJobs.start();
        // The system has not granted the camera yet (earlier jobs' grants are not this user's).
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        StartJobs.skipStarted();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        StringBuilder result = new StringBuilder();
        // Request code 7 is matched below when the grant is delivered; the rationale text sits at
        // the same index as its permission.
        PermissionManager.getInstance().requestPermissions(page, 7, new String[]{Manifest.permission.CAMERA},
                new String[]{"The camera scans your bank card"},
                (names, grants, all) -> result.append("all granted ").append(all));
        // The request goes through the kit's handler activity; building it from the started intent
        // shows the rationale dialog.
        Intent request = shadowOf(page).getNextStartedActivity();
        PermissionHandlerActivity handler = Robolectric.buildActivity(PermissionHandlerActivity.class, request).setup().get();
        android.app.AlertDialog rationale = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        result.append("rationale \"").append(shadowOf(rationale).getMessage()).append("\", ");
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Stands in for the system's grant by delivering the result with the same request code 7
        // straight to the handler.
        handler.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return "page " + request.getComponent().getShortClassName() + ", " + result;
    }

    /**
     * Douyin Pay hand-off: DyPay.pay starts the entrance page; Douyin is absent, so it opens the
     * install guide; the user leaves the guide and the result map comes back.
     */
    static String dyPay() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> payInfo = new HashMap<>();
        payInfo.put("appid", "800000001");
        payInfo.put("partnerid", "1900000001");
        payInfo.put("prepayid", "wx_prepay_1");
        payInfo.put("sign", "a+b/c=");
        Map<String, String> result = new HashMap<>();
        // result::putAll copies the returned map into result, so the summary shows every key the
        // pay flow hands back.
        new DyPay(game).pay(payInfo, result::putAll, true);

        Intent entrance = shadowOf(game).getNextStartedActivity();
        ActivityController<DyPayEntranceActivity> page =
                Robolectric.buildActivity(DyPayEntranceActivity.class, entrance).setup();
        // The install guide is started for a result; returning RESULT_OK with "result" 0 is the
        // user leaving it.
        Intent guide = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        shadowOf(page.get()).receiveResult(guide, Activity.RESULT_OK, new Intent().putExtra("result", 0));
        // Idling delivers the guide's result to the entrance page and, through it, the callback
        // filling result.
        ShadowLooper.idleMainLooper();
        return "entrance " + entrance.getComponent().getShortClassName() + ", guide "
                + guide.getComponent().getShortClassName() + ", result " + result;
    }

    /** The Alipay SDK's gateway on the local server (its host is one of the placeholders). */
    static final String ALIPAY_GATEWAY = "https://pay.example/mgw.htm";

    /**
     * Alipay pages: on the started plug-in, each Alipay stub activity opens its page; Alipay is
     * absent and billing is not rebuilt, so each page closes with the user's cancel.
     */
    static String alipayPages() throws Exception {
        StartJobs.start();
        StringBuilder result = new StringBuilder();
        for (String stub : new String[]{"ActivityAlipayH5PayActivity", "ActivityAlipayH5AuthActivity",
                "ActivityAlipayH5OpenAuthActivity", "ActivityTAlipayPayResultActivity",
                "ActivityTAlipayResultActivity", "ActivityTAlipayAPayEntranceActivity"}) {
            // The stub's target class is looked up in the component table and the first target
            // used; building it with no intent is what the job tests.
            String target = ComponentManager.getTargetActivities(
                    "com.bytedance.minigame.transfer.sdk.api.plugin.StubActivity$" + stub).get(0);
            Activity page = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class)).setup().get();
            // Each page's result intent supplies its resultStatus, reported next to whether the
            // page finished.
            result.append(page.getClass().getSimpleName()).append(page.isFinishing() ? " closed, " : " open, ")
                    .append(shadowOf(page).getResultIntent().getStringExtra("resultStatus")).append("; ");
        }
        return result.toString();
    }

    /**
     * Alipay device helpers: the environment's device info (emulator and root checks), the OAID
     * (off the main thread), and the device id that the SDK keeps encrypted, before and after it
     * is stored.
     */
    static String alipayDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Must run before getDeviceInfo and isRooted are read below.
        EnvironmentHelper.getInstance().init(app);
        String[] oaid = new String[1];
        // The OAID is read on its own thread, and join waits for it, so the lookup never runs on
        // the main thread.
        Thread worker = new Thread(() -> oaid[0] = OaidManager.getOaid(app));
        worker.start();
        worker.join();
        // Read before and after the store, so the summary shows the device id with and without a
        // stored value, the raw stored text and what PrefsHelper reads back.
        String before = DeviceIdUtils.getDeviceId(app);
        SafePrefsWriter.storeValueSafely(app, DeviceFileStore.FILE, DeviceFileStore.KEY_DEVICE_ID, "2088000000000001");
        return "device " + EnvironmentHelper.getInstance().getDeviceInfo() + ", rooted " + EnvironmentHelper.isRooted()
                + ", OAID " + oaid[0] + ", device id " + before + " then " + DeviceIdUtils.getDeviceId(app)
                + " (stored as " + app.getSharedPreferences(DeviceFileStore.FILE, 0).getString(DeviceFileStore.KEY_DEVICE_ID, "")
                + ", read back " + PrefsHelper.getStoredValue(app, DeviceFileStore.FILE, DeviceFileStore.KEY_DEVICE_ID) + ")";
    }

    /** Alipay crypto helpers: 3DES there and back, RSA (the key pair's owner decrypts), Gzip, Base64. */
    static String alipayCrypto() throws Exception {
        // 24 characters, the key length DESede takes; the same key and "iv" must be given to
        // encrypt and decrypt.
        String key = "0123456789abcdefghijklmn";
        String sealed = TripleDesUtils.encryptDesEdeToBase64(key, "order 42", "iv");
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // The public key goes in as Base64 of its X.509 encoding; only the pair's private key can
        // decrypt the result.
        byte[] rsa = RsaUtils.encryptWithPublicKey("card 6222", Base64Codec.encode(pair.getPublic().getEncoded()));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        // The text is compressed and decompressed, and the summary shows the compressed size next
        // to the text that comes back.
        byte[] zipped = GzipUtils.compress("log line".getBytes());
        return "3DES " + sealed + " -> " + TripleDesUtils.decryptDesEdeToString(key, sealed, "iv")
                + ", RSA " + rsa.length + " bytes -> " + new String(cipher.doFinal(rsa))
                + ", gzip " + zipped.length + " bytes -> " + new String(GzipUtils.decompress(zipped))
                + ", Base64 " + Base64Codec.encode("Man".getBytes()) + " -> " + new String(Base64Codec.decode("TWFu"));
    }

    /**
     * Alipay log and report: the file logger writes two days' logs; the cleaner uploads the newer
     * through the report client to the gateway, which takes it, and deletes both; then a data
     * report gets the device's id.
     */
    static String alipayReport() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "alipay_log");
        // Each configure switches the logger to a new file in the same directory, so the two log
        // lines end up in two files.
        Logger2.configure(dir.getPath(), "20240101.log", "sdk");
        Logger2.log("first day");
        Logger2.configure(dir.getPath(), "20240102.log", "sdk");
        Logger2.log("second day");
        com.alipay.sdk.m.o.a_2 rpc = ReportClientFactory.getConfig(app, ALIPAY_GATEWAY);
        // Baseline of the gateway's log list; the summary's subList shows only what this run
        // uploaded.
        int logs = AlipayEndpoints.LOGS.size();
        new LogCleaner(dir.getPath(), rpc).startAsync();
        long end = System.currentTimeMillis() + 10_000;
        // Polls every 50 ms for up to 10 s until the cleaner has emptied the log directory.
        while (dir.list().length > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        com.alipay.sdk.m.m.d_2 report = new com.alipay.sdk.m.m.d_2();
        report.os = "android";
        report.bizType = "1";
        report.deviceData = new HashMap<>();
        report.deviceData.put("model", android.os.Build.MODEL);
        com.alipay.sdk.m.m.c_2 answer = rpc.b(report);
        // Reports what the gateway took in this run, the files still in the directory, and the
        // report answer's success flag and its apdid.
        return "uploaded " + AlipayEndpoints.LOGS.subList(logs, AlipayEndpoints.LOGS.size()) + ", files left "
                + Arrays.toString(dir.list()) + ", report success " + answer.success + ", device id "
                + answer.resultData.get("apdid");
    }
}
