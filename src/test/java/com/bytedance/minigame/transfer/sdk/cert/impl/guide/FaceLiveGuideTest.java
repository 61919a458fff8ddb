/*
 * Tests FaceLiveGuideActivity, the guide page opened before a face check. The page is started
 * through its companion start, built from the Intent Robolectric recorded, and driven by clicking
 * its views and dialog buttons. The flow callback gives the page a CertInfo with enterFrom
 * "payment" and a result handler that records each result as "code scene". AnsweringLauncher
 * records every CertInfo the page launches and fails with a fixed code. After each click the main
 * looper is drained, so posted work and new dialogs exist before the assertions. The last test
 * runs a whole login scenario through AccountJobs and checks its transcript.
 */
package com.bytedance.minigame.transfer.sdk.cert.impl.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.minigame.transfer.example.ExampleHost;
import com.bytedance.minigame.transfer.plugin.R;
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
import com.bytedance.minigame.transfer.sdk.cert.api.CertView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The face-liveness guide page as login and payment open it. */
@RunWith(RobolectricTestRunner.class)
public class FaceLiveGuideTest {
    private Application app;
    /**
     * Results the page reported through the handler, e.g. "103000 CANCEL".
     */
    private final List<String> results = new ArrayList<>();
    /**
     * CertInfos the page passed to the launcher, in order; a retry adds a second entry.
     */
    private final List<CertInfo> launched = new ArrayList<>();

    @Before
    public void load() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ExampleHost.loadPlugin(app);
        // What the host's init does before anything opens a page.
        SdkContext.INSTANCE.init(app, new InitConfig("app", "client"));
    }

    /** The launcher the page starts the face check with; it answers with the given code. */
    private class AnsweringLauncher extends BaseLifecycleListener implements CertLauncher {
        /**
         * The failure code every answer carries; 103002 makes the page offer a retry.
         */
        private final int code;

        AnsweringLauncher(int code) {
            this.code = code;
        }

        @Override
        public void start(Context context, CertInfo certInfo, IResultCallback<CertResult> callback) {
            // It records the CertInfo, then fails synchronously, so the page's reaction runs
            // within the click that launched the check.
            launched.add(certInfo);
            callback.onResult(Result.fail(code, "", null, new CertResult()));
        }

        @Override
        public void start(Context context, CertFlowCallback certFlowCallback) {
        }
    }

    /**
     * A fresh launcher per call; the retry test registers it before opening the page, while the
     * cancel test registers none.
     */
    private void launcherAnswers(int code) {
        ServiceLocator.INSTANCE.register(CertLauncher.class, new AnsweringLauncher(code));
    }

    /**
     * The companion only fires an Intent, which Robolectric records rather than launching. The
     * Intent is fetched and the activity is built from it, and setup runs it through create, start
     * and resume. During that, the flow callback's onStart configures the page's CertView.
     */
    private FaceLiveGuideActivity open() {
        FaceLiveGuideActivity.Companion.start(app, new CertFlowCallback() {
            @Override
            public void onStart(Activity activity, CertView certView) {
                // The "payment" argument is the enterFrom the retry test later reads back from the
                // launched CertInfo.
                certView.setCertCallback(new CertInfo("app", "", "scene", "", "", "", new java.util.HashMap<>(),
                        true, "payment", false, true, true, true, true, null));
                certView.setResultHandler((a, view, result, scene) -> {
                    results.add(result.getCode() + " " + scene);
                    return false;
                });
            }

            @Override
            public void onEnd(Activity activity, CertView certView) {
            }
        });
        // Null if the companion started nothing, in which case building the activity would not run
        // the real flow.
        Intent started = shadowOf(app).getNextStartedActivity();
        // The host's stub activity gives the page an AppCompat theme.
        org.robolectric.android.controller.ActivityController<FaceLiveGuideActivity> controller =
                Robolectric.buildActivity(FaceLiveGuideActivity.class, started);
        FaceLiveGuideActivity page = controller.setup().get();
        // Clicks closer than the throttle interval to the clock's start are dropped.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return page;
    }

    /**
     * Depth-first search for the first TextView, Buttons included, whose text exactly equals the
     * given text. It returns null when there is none, so a caller that clicks the result throws a
     * NullPointerException if a label is missing.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Acts only on the most recently shown dialog, so it must be called while the wanted dialog is
     * the newest one.
     */
    private void clickInDialog(int textRes) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), app.getString(textRes)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void closingAndLeavingEndsWithTheCancelResult() {
        FaceLiveGuideActivity page = open();
        page.findViewById(R.id.iv_guide_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickInDialog(R.string.minigame_cert_string_face_live_guide_cancel_alert_cancel);
        assertEquals(List.of("103000 CANCEL"), results);
        assertTrue(page.isFinishing());
    }

    @Test
    public void agreeingToTheProtocolStartsTheFaceCheckAndATicketFailureOffersARetry() {
        launcherAnswers(103002);
        FaceLiveGuideActivity page = open();
        // Confirming with the protocol box unchecked brings up the protocol dialog first, and
        // confirming that dialog ticks the box and launches the check once.
        page.findViewById(R.id.tv_guide_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickInDialog(R.string.minigame_cert_string_face_live_guide_protocol_alert_confirm);
        assertTrue(((CheckBox) page.findViewById(R.id.cb_guide_protocol)).isChecked());
        assertEquals(1, launched.size());
        assertEquals("payment", launched.get(0).getEnterFrom());

        // The 103002 failure brings up a retry dialog, and confirming it launches again with a
        // CertInfo marked as a retry.
        clickInDialog(R.string.minigame_cert_string_face_live_guide_retry_confirm);
        assertEquals(2, launched.size());
        assertTrue(launched.get(1).isRetry());
        // Declining the second retry ends the page with a single result, although the launcher
        // failed twice.
        clickInDialog(R.string.minigame_cert_string_face_live_guide_retry_cancel);
        assertEquals(List.of("103002 LOADING"), results);
    }

    /**
     * login_face_check: an account whose identity the sign-in service holds signs in
     * unverified; login opens this page for the face check, which fails without the native face
     * library; the id check then verifies the account and login runs again to the listener.
     */
    @Test
    public void anUnverifiedAccountGetsTheFaceCheckAtLoginAndLogsInAgainVerified() throws Exception {
        localserver.LocalServer.start();
        String run = com.bytedance.minigame.transfer.example.AccountJobs.loginFaceCheck();
        // The whole transcript is the assertion message, so a mismatch shows what actually
        // happened.
        assertTrue(run, run.startsWith("guide '人脸验证', face check (ticket 1) -> fail dialog; id check, logins 2, listener [success "));
        assertTrue(run, run.endsWith("logged in true"));
    }
}
