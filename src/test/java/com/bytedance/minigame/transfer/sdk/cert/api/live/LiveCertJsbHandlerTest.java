/*
 * Checks that the live-cert JS bridge handler turns a page's JSON arguments into a CertInfo for
 * whichever CertLauncher is registered, and turns that launcher's Result into exactly one callback
 * to the page. A fake Launcher stores each CertInfo in started and answers at once with the answer
 * field. A fake JsbHandler stores every callback as a string tagged with its kind. Each test sets
 * answer before calling doLiveCert, then asserts straight after it returns, so the launcher's
 * answer must reach the page within that call.
 */
package com.bytedance.minigame.transfer.sdk.cert.api.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.WebView;

import com.bytedance.minigame.transfer.example.ExampleHost;
import com.bytedance.minigame.transfer.sdk.api.callback.IResultCallback;
import com.bytedance.minigame.transfer.sdk.api.callback.Result;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.cert.api.CertFlowCallback;
import com.bytedance.minigame.transfer.sdk.cert.api.CertInfo;
import com.bytedance.minigame.transfer.sdk.cert.api.CertLauncher;
import com.bytedance.minigame.transfer.sdk.cert.api.CertResult;
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The doLiveCert JS method, from the page's arguments to its callback. */
@RunWith(RobolectricTestRunner.class)
public class LiveCertJsbHandlerTest {
    /**
     * CertInfos the fake launcher received, in call order; each test makes one call, so it reads
     * index 0.
     */
    private final List<CertInfo> started = new ArrayList<>();
    private final List<String> callbacks = new ArrayList<>();
    /**
     * Read by Launcher.start when it is called, so it must be set before doLiveCert runs.
     */
    private Result<CertResult> answer;

    /**
     * An inner class, so it can write to the test's lists and read answer directly.
     */
    private class Launcher extends BaseLifecycleListener implements CertLauncher {
        @Override
        public void start(Context context, CertInfo certInfo, IResultCallback<CertResult> callback) {
            started.add(certInfo);
            callback.onResult(answer);
        }

        /**
         * Does nothing, so a path through the flow-callback variant would leave callbacks empty
         * and fail the assertions.
         */
        @Override
        public void start(Context context, CertFlowCallback certFlowCallback) {
        }
    }

    /** The page side of the call: records what goes back to the page. */
    private final JsbHandler page = new JsbHandler() {
        public WebView getWebView() { return null; }
        public Activity getActivity() { return null; }
        public String getJsbName() { return "doLiveCert"; }
        public String getUrl() { return null; }
        public void callbackSuccess(JSONObject data) { callbacks.add("success " + data); }
        public void callbackData(JSONObject data) { callbacks.add("data " + data); }
        // Keeps only the data, so an error's code is visible only through the data's error_code.
        public void callbackError(int code, String message, JSONObject data) { callbacks.add("error " + data); }
        // Keeps the message as well; the failure test expects a failed Result to come back through
        // this method.
        public void callbackCommonError(String message, JSONObject data) { callbacks.add("fail " + message + " " + data); }
        public void callbackParamsError(String message, JSONObject data) { callbacks.add("params " + data); }
        public void callbackUnauthorizedError(String message, JSONObject data) { callbacks.add("unauthorized " + data); }
        public void callbackNoHandlerError(String message, JSONObject data) { callbacks.add("nohandler " + data); }
        public void callbackNetworkError(String message, JSONObject data) { callbacks.add("network " + data); }
    };

    @Before
    public void load() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ExampleHost.loadPlugin(app);
        // The SDK context is set up before the launcher is registered, mirroring the host's order.
        SdkContext.INSTANCE.init(app, new InitConfig("app", "client"));
        // Registered in every setup, so CertLauncher lookups made inside doLiveCert reach this
        // fake.
        ServiceLocator.INSTANCE.register(CertLauncher.class, new Launcher());
    }

    @Test
    public void thePagesArgumentsStartTheCheckAndItsTicketGoesBack() throws Exception {
        // The first CertResult argument is the ticket, so the page should get ticket tk1 with
        // error_code 0 and error_msg success.
        answer = Result.success(new CertResult("tk1", "", ""));
        // The constructor argument becomes the CertInfo's enterFrom, as the assertion on
        // getEnterFrom checks.
        new LiveCertJsbHandler("teen_refund").doLiveCert(page, new JSONObject()
                .put("cert_app_id", "1128").put("scene", "refund").put("identity_name", "n").put("identity_code", "c")
                .put("extra_params", new JSONObject().put("k", "v")));
        CertInfo info = started.get(0);
        assertEquals("1128", info.getAppId());
        assertEquals("refund", info.getScene());
        assertEquals("n", info.getIdentityName());
        assertEquals("c", info.getIdentityCode());
        assertEquals("v", info.getExtraParams().get("k"));
        assertEquals("teen_refund", info.getEnterFrom());
        assertTrue("face_only defaults to true", info.getFaceVerify());
        // Exactly one callback, of the success kind, whose data holds the code, the message and
        // the ticket.
        assertEquals(List.of("success {\"error_code\":0,\"error_msg\":\"success\",\"ticket\":\"tk1\"}"), callbacks);
    }

    @Test
    public void aFailedCheckGoesBackAsAnErrorWithItsCodeAndNoTicket() throws Exception {
        // Failure with code 103001 and an empty CertResult: the page should get that code, the
        // message, and an empty ticket.
        answer = Result.fail(103001, "no camera", null, new CertResult());
        // The handler is built without enterFrom, and only face_only is passed; it is set to false
        // to override the default.
        new LiveCertJsbHandler().doLiveCert(page, new JSONObject().put("face_only", false));
        assertTrue(!started.get(0).getFaceVerify());
        assertEquals(List.of("fail no camera {\"error_code\":103001,\"error_msg\":\"no camera\",\"ticket\":\"\"}"), callbacks);
    }
}
