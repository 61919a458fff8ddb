package com.android.ttcjpaysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.event.EventReporter;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.settings.SettingsManager;
import com.android.ttcjpaysdk.base.settings.h5.H5DegradeManager;
import com.android.ttcjpaysdk.base.settings.model.MerchantDegradeSettings;
import com.android.ttcjpaysdk.base.ui.data.KeepDialogItemData;
import com.android.ttcjpaysdk.base.ui.data.RetainInfo;
import com.android.ttcjpaysdk.base.ui.dialog.KeepDialog;
import com.android.ttcjpaysdk.base.ui.helper.CJPayCustomerServiceHelper;
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogConfig;
import com.android.ttcjpaysdk.base.ui.keep.KeepDialogEmptyListener;
import com.android.ttcjpaysdk.base.ui.keep.RetainDialogHelper;
import com.android.ttcjpaysdk.base.utils.PreferenceUtils;
import com.android.ttcjpaysdk.cashdesk.CashDeskLauncher;
import com.bytedance.minigame.transfer.example.CertJobs;
import com.bytedance.minigame.transfer.example.StartJobs;
import com.bytedance.minigame.transfer.example.WebJobs;
import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.dypay.manager.DyPayConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.LocalServer;
import localserver.PayEndpoints;

/** The CJPay cashier kit as the program's start (the pay part's start finish) sets it up. */
@RunWith(RobolectricTestRunner.class)
public class CJPayKitTest {
    private Activity game;

    @Before
    public void startKit() throws Exception {
        LocalServer.start();
        StartJobs.start();
        long end = System.currentTimeMillis() + 5000;
        while (DyPayConfig.INSTANCE.getAppId().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PayHostInfo host() {
        PayHostInfo host = new PayHostInfo();
        host.appId = "app_t";
        host.merchantId = "merchant_t";
        host.setContext(game);
        return host;
    }

    private Intent nextStarted() throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        Intent next;
        while ((next = shadowOf(game).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return next;
    }

    private static void keepSettings(JSONObject settings) {
        PreferenceUtils.putString2(SettingsManager.KEY_SETTINGS, settings.toString());
    }

    @Test
    public void customerServiceLinkOpensInTheKitsWebPage() throws Exception {
        CJPayCustomerServiceHelper.requestCustomerServiceLink(game, host());
        CJPayH5Activity page = Robolectric.buildActivity(CJPayH5Activity.class, nextStarted()).setup().get();

        String session = Uri.parse(shadowOf(page.getWebView()).getLastLoadedUrl()).getQueryParameter("session");
        assertEquals("merchant_t", PayEndpoints.CHAT_SESSIONS.get(session).getString("merchant_id"));
    }

    @Test
    public void degradedMerchantGetsTheWebCashierWithItsOrder() throws Exception {
        keepSettings(new JSONObject().put("cjpay_degrade", new JSONArray().put(new JSONObject()
                .put("cjpay_merchant_id", "merchant_t").put("cjpay_app_id", "app_t").put("is_pay_use_h5", true))));
        PayHostInfo host = host();
        host.updatePayRequestParams(Collections.singletonMap("trade_no", "T1"));

        assertTrue(CashDeskLauncher.getInstance().isH5CashdeskDegraded("merchant_t", "app_t"));
        CashDeskLauncher.getInstance().launchBytePayH5(host);
        Uri cashier = Uri.parse(nextStarted().getStringExtra("link"));
        assertEquals("/cashdesk/bytepay", cashier.getPath());
        assertEquals("T1", cashier.getQueryParameter("trade_no"));
        assertEquals("0", cashier.getQueryParameter("cashdesk_scene"));
    }

    @Test
    public void retainDialogShowsOnceForATrade() {
        RetainInfo info = new RetainInfo();
        info.show_retain_window = true;
        info.retain_msg_text = "Keep your $5 off$";
        KeepDialogConfig config = new KeepDialogConfig();
        config.setTradeNo("T2");
        config.setDialogInfo(info);
        List<String> events = new ArrayList<>();
        config.setActionListener(new KeepDialogEmptyListener() {
            @Override
            public void onRetain(boolean isChecked, int dialogType, JSONObject params) {
                events.add("retain " + dialogType + " " + params.optString("activity_label"));
            }

            @Override
            public void onCancel(boolean isChecked, int dialogType, JSONObject params) {
                events.add("cancel " + params.optInt("button_name"));
            }
        });

        assertTrue(RetainDialogHelper.INSTANCE.showDialog(game, config));
        KeepDialog dialog = (KeepDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.keep_dialog_close_image).performClick();
        // The label is the text between the $ signs of the retain message.
        assertEquals(List.of("retain 1 5 off", "cancel 0"), events);
        assertFalse(dialog.isShowing());
        assertFalse(RetainDialogHelper.INSTANCE.showDialog(game, config));
    }

    @Test
    public void uploadedEventReachesTheCashierGateway() throws Exception {
        int before = PayEndpoints.CASHIER_EVENTS.size();
        EventReporter.Companion.getInstance().uploadEvent(new JSONObject().put("event", "wallet_cashier_imp"));
        long end = System.currentTimeMillis() + 20_000;
        while (PayEndpoints.CASHIER_EVENTS.size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("wallet_cashier_imp", PayEndpoints.CASHIER_EVENTS.get(before).getString("event"));
    }

    @Test
    public void degradeDecisionFollowsEachKeysMatchingRule() throws Exception {
        assertFalse(H5DegradeManager.INSTANCE.resolveDegrade("m", "a", H5DegradeManager.INSTANCE.getPayUseH5Key()).isNeedDegrade);

        keepSettings(new JSONObject().put("cjpay_degrade", new JSONArray()
                .put(new JSONObject().put("bdpay_merchant_id", "bd1").put("cjpay_merchant_id", "cj_first")
                        .put("is_balance_withdraw_use_h5", false).put("is_card_list_use_h5", false))
                .put(new JSONObject().put("bdpay_merchant_id", "bd1").put("cjpay_merchant_id", "cj_second")
                        .put("cjpay_app_id", "cj_app").put("is_balance_withdraw_use_h5", true).put("is_card_list_use_h5", true))));

        // Withdraw passes over an entry whose flag is off and returns the next one's cjpay ids.
        MerchantDegradeSettings withdraw = H5DegradeManager.INSTANCE.resolveDegrade("bd1", "caller_app",
                H5DegradeManager.INSTANCE.getBalanceWithdrawUseH5Key());
        assertTrue(withdraw.isNeedDegrade);
        assertEquals("cj_second", withdraw.merchantId);
        // The card list stops at the first merchant match, flag off, and echoes the caller's ids.
        MerchantDegradeSettings cards = H5DegradeManager.INSTANCE.resolveDegrade("bd1", "caller_app",
                H5DegradeManager.INSTANCE.getCardListUseH5Key());
        assertFalse(cards.isNeedDegrade);
        assertEquals("caller_app", cards.appId);
        // An unknown key never degrades.
        assertFalse(H5DegradeManager.INSTANCE.resolveDegrade("bd1", "a", "is_unknown").isNeedDegrade);
    }

    @Test
    public void retainDialogTypeFollowsTheRetainInfo() {
        KeepDialogConfig config = new KeepDialogConfig();
        assertEquals(KeepDialogConfig.TYPE_NONE, config.getDialogType());
        assertFalse(RetainDialogHelper.INSTANCE.canShowDialog(RuntimeEnvironment.getApplication(), config));

        RetainInfo info = new RetainInfo();
        info.retain_msg_text = "text";
        info.retain_msg_bonus = "bonus";
        config.setDialogInfo(info);
        config.setTradeNo("T3");
        assertEquals(KeepDialogConfig.TYPE_TEXT, config.getDialogType());
        config.setShowBonus(true);
        assertEquals(KeepDialogConfig.TYPE_BONUS, config.getDialogType());
        // The retain window is off in the info: no dialog, and the trade is not marked as shown.
        assertFalse(RetainDialogHelper.INSTANCE.canShowDialog(game, config));

        // The new style reads the lists: bonus without a bonus list falls back to the texts.
        info.style = RetainInfo.STYLE_NEW;
        info.retain_msg_text_list = new ArrayList<>(Collections.singletonList(new KeepDialogItemData()));
        assertEquals(KeepDialogConfig.TYPE_TEXT, config.getDialogType());
        info.retain_msg_text_list = null;
        assertEquals(KeepDialogConfig.TYPE_NONE, config.getDialogType());
    }

    /** The pay result codes that the host's observer gets. */
    private static List<Integer> hostResults() {
        List<Integer> results = new ArrayList<>();
        com.android.ttcjpaysdk.base.CJPayCallBackCenter.getInstance().setObserver(new com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver() {
            public void onPayCallback(com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult result) {
                results.add(result.getCode());
            }

            public void onEvent(String event, Map<String, String> params) {
            }

            public void onWebViewInit(java.lang.ref.WeakReference<android.webkit.WebView> webView) {
            }

            public void onMonitor(String serviceName, int status, JSONObject logExtra) {
            }
        });
        return results;
    }

    /** The web cashier of the host's order, whose page may call the given methods of its bridge. */
    private CJPayH5Activity cashierPage(PayHostInfo host, String... methods) throws Exception {
        // A client of its own for each allow-list, as the bridge keeps a client's list once fetched.
        String client = "cjpay-" + String.join(",", methods).hashCode();
        localserver.WebEndpoints.publishAuthConfig("cjpay.example", client, new JSONObject()
                .put("call", new JSONArray(methods)));
        CashDeskLauncher.getInstance().launchBytePayH5(host);
        CJPayH5Activity page = Robolectric.buildActivity(CJPayH5Activity.class, nextStarted()).setup().get();
        WebJobs.callSdkFromPage(page.getWebView(), "config", new JSONObject().put("client_id", client), "a");
        return page;
    }

    @Test
    public void cashierPageOpensWebPagesInTheKitsPageAndSchemesInTheHost() throws Exception {
        keepSettings(new JSONObject().put("cjpay_degrade", new JSONArray().put(new JSONObject()
                .put("cjpay_merchant_id", "merchant_t").put("cjpay_app_id", "app_t").put("is_pay_use_h5", true))));
        PayHostInfo host = host();
        host.updatePayRequestParams(Collections.singletonMap("trade_no", "T4"));
        CJPayH5Activity page = cashierPage(host, "ttcjpay.goH5");

        WebJobs.callSdkFromPage(page.getWebView(), "ttcjpay.goH5",
                new JSONObject().put("url", "https://cjpay.example/cards").put("title", "Cards"), "g1");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CJPayH5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://cjpay.example/cards", next.getStringExtra("link"));
        assertEquals("merchant_t", new JSONObject(next.getStringExtra("key_host_info")).optString("merchantId"));
        WebJobs.callSdkFromPage(page.getWebView(), "ttcjpay.goH5", new JSONObject().put("url", "weixin://pay"), "g2");
        assertEquals("weixin://pay", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void cashierPageAnswersItsBridgeAndClosesWithItsResult() throws Exception {
        keepSettings(new JSONObject().put("cjpay_degrade", new JSONArray().put(new JSONObject()
                .put("cjpay_merchant_id", "merchant_t").put("cjpay_app_id", "app_t").put("is_pay_use_h5", true))));
        PayHostInfo host = host();
        host.updatePayRequestParams(Collections.singletonMap("trade_no", "T3"));
        List<Integer> results = hostResults();
        CJPayH5Activity page = cashierPage(host, "ttcjpay.isAppInstalled", "ttcjpay.closeCallback");

        String installed = WebJobs.callSdkFromPage(page.getWebView(), "ttcjpay.isAppInstalled",
                new JSONObject().put("open_url", "weixin://"), "i");
        assertEquals(0, new JSONObject(installed).getJSONObject("__params").getJSONObject("data").getInt("installed"));
        // Pay code 3 of the cashier service (200) is the host's 104.
        WebJobs.callSdkFromPage(page.getWebView(), "ttcjpay.closeCallback",
                new JSONObject().put("service", "200").put("code", "3").put("data", "{}"), "c");
        assertEquals(List.of(104), results);
        assertTrue(page.isFinishing());
    }

    @Test
    public void cashierPageClosingTheBindCardServiceTellsTheHost() throws Exception {
        keepSettings(new JSONObject().put("cjpay_degrade", new JSONArray().put(new JSONObject()
                .put("cjpay_merchant_id", "merchant_t").put("cjpay_app_id", "app_t").put("is_pay_use_h5", true))));
        PayHostInfo host = host();
        host.updatePayRequestParams(Collections.singletonMap("trade_no", "T5"));
        List<Integer> results = hostResults();
        CJPayH5Activity page = cashierPage(host, "ttcjpay.closeCallback");

        // Service 17 hands the page's result to the host as 106, whatever its code.
        WebJobs.callSdkFromPage(page.getWebView(), "ttcjpay.closeCallback",
                new JSONObject().put("service", "17").put("code", "0").put("data", "{}"), "c");
        assertEquals(List.of(106), results);
    }

    @Test
    public void cashierPageDownloadAnswersOnceTheFileIsSaved() throws Exception {
        LocalServer.register("/cjpay-test/protocol/", request -> new LocalServer.Response(200, "application/pdf", "%PDF-1.4".getBytes()));
        keepSettings(new JSONObject().put("cjpay_degrade", new JSONArray().put(new JSONObject()
                .put("cjpay_merchant_id", "merchant_t").put("cjpay_app_id", "app_t").put("is_pay_use_h5", true))));
        PayHostInfo host = host();
        host.updatePayRequestParams(Collections.singletonMap("trade_no", "T6"));
        CJPayH5Activity page = cashierPage(host, "ttcjpay.downloadFile");

        String answer = WebJobs.callSdkFromPage(page.getWebView(), "ttcjpay.downloadFile", new JSONObject()
                .put("download_url", "https://cjpay.example/cjpay-test/protocol/terms.pdf").put("file_name", "terms.pdf"), "d1");
        assertEquals(0, new JSONObject(answer).getJSONObject("__params").getJSONObject("data").getInt("code"));
        assertTrue(new java.io.File(page.getExternalFilesDir("caijing/protocol"), "terms.pdf").exists());
    }

    @Test
    public void kitImageFromTheNetworkIsReportedLoadedAndNotFailedFirst() throws Exception {
        byte[] png = CertJobs.png(4, 4);
        LocalServer.register("/cjpay-test/icon/", request -> new LocalServer.Response(200, "image/png", png));
        List<String> reported = new ArrayList<>();
        com.android.ttcjpaysdk.base.imagecache.ImageLoader.Companion.getInstance().loadWithListener("https://cjpay.example/cjpay-test/icon/key.png",
                new com.android.ttcjpaysdk.base.imagecache.ImageLoader.ImageLoadListener() {
                    public void onSuccess(android.graphics.Bitmap bitmap) {
                        reported.add("loaded");
                    }

                    public void onFailure(android.graphics.Bitmap bitmap) {
                        reported.add("failed");
                    }
                });
        for (int i = 0; i < 200 && !reported.contains("loaded"); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(List.of("loaded"), reported);
    }
}
