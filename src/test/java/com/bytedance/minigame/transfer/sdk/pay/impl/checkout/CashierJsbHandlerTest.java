/*
 * Calls CashierJsbHandler's bridge methods directly with a fake JsbHandler, which records each
 * answer as a line of text. The tests then compare those lines. The fake reads the page field on
 * every getActivity call, so a test can set page to null and check the no-activity path.
 * SdkContext and a fresh activity are set up before each test.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.checkout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The game cashier page's JS methods: ttcjpay.ttpay, isAppInstalled, deviceInfo and the result event. */
@RunWith(RobolectricTestRunner.class)
public class CashierJsbHandlerTest {
    /**
     * A new handler for each test, so the result-event test sees the starting code of 4.
     */
    private final CashierJsbHandler handler = new CashierJsbHandler();
    private final List<String> answers = new ArrayList<>();
    private Activity page;

    /** The page's side of a call: records what the method answers. */
    private final JsbHandler call = new JsbHandler() {
        @Override public WebView getWebView() { return null; }
        @Override public Activity getActivity() { return page; }
        @Override public String getJsbName() { return ""; }
        @Override public String getUrl() { return "https://games.example/cashier"; }
        @Override public void callbackSuccess(JSONObject data) { answers.add("success " + data); }
        @Override public void callbackData(JSONObject data) { answers.add("data " + data); }
        @Override public void callbackError(int code, String message, JSONObject data) { answers.add("error " + code); }
        @Override public void callbackCommonError(String message, JSONObject data) { answers.add("common error"); }
        @Override public void callbackParamsError(String message, JSONObject data) { answers.add("params error " + message); }
        @Override public void callbackUnauthorizedError(String message, JSONObject data) { answers.add("unauthorized"); }
        @Override public void callbackNoHandlerError(String message, JSONObject data) { answers.add("no handler"); }
        @Override public void callbackNetworkError(String message, JSONObject data) { answers.add("network error"); }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        SdkContext.INSTANCE.init(app, new InitConfig("app_1", "key_1"));
        page = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void ttpayGoesToTheCjPayEntryAndAnswersItsUnpaidResult() throws Exception {
        // The pay result comes back wrapped under cj_data: here code 4 with msg unpaid, as one
        // success answer.
        handler.pay(call, new JSONObject().put("sdk_info", "{}").put("service", 1));
        assertEquals(List.of("success {\"cj_data\":{\"code\":4,\"msg\":\"unpaid\"}}"), answers);

        // getActivity now returns null, because the fake reads the field on each call. pay then
        // answers with a params error.
        page = null;
        handler.pay(call, new JSONObject());
        // Index 1 is the answer from the second pay call, after the success recorded above.
        assertEquals("params error can not attach activity!", answers.get(1));
    }

    @Test
    public void isAppInstalledTakesTheFirstSchemeGivenAndNeedsOne() throws Exception {
        // The blank scheme is treated as not given, so open_url is the one checked. That app is
        // absent here, so both installed and isInstalled are 0. A call with neither key gets a
        // params error with an empty message.
        handler.isAppInstalled(call, new JSONObject().put("scheme", " ").put("open_url", "snssdk1128://pay"));
        handler.isAppInstalled(call, new JSONObject());
        assertEquals(List.of("success {\"installed\":0,\"isInstalled\":0}", "params error "), answers);
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp-xhdpi")
    public void deviceInfoGivesTheLongSideFirst() throws Exception {
        handler.deviceInfo(call, new JSONObject());
        // Strips the "success " prefix the fake added, leaving the JSON that was answered.
        JSONObject info = new JSONObject(answers.get(0).substring("success ".length()));
        assertEquals("1600*800", info.getString("resolution"));
        assertEquals("android", info.getString("device_platform"));
        assertEquals("6.6.4.6", info.getString("sdk_version"));
    }

    @Test
    public void thePaymentResultEventKeepsTheLastCodeAndNamesABlankMessage() throws Exception {
        // The code is 4 before any result event arrives.
        assertEquals(4, handler.getResultCode());
        // Code 0 with a blank msg gets the message 支付成功 (payment succeeded).
        handler.onPaymentResult(call, new JSONObject().put("code", 0).put("msg", ""));
        assertEquals(0, handler.getResultCode());
        assertEquals("支付成功", handler.getResultMessage());
        // With no code key, the last code, 0, stays as it was, while the given msg is used.
        handler.onPaymentResult(call, new JSONObject().put("msg", "closed by user"));
        assertEquals(0, handler.getResultCode());
        assertEquals("closed by user", handler.getResultMessage());
        // Code 7 with no msg gets 订单状态未知 (order status unknown).
        handler.onPaymentResult(call, new JSONObject().put("code", 7));
        assertEquals("订单状态未知", handler.getResultMessage());
    }
}
