/*
 * A shared fixture for the certification flow tests. Before every test it starts the local server,
 * the host's start jobs, the image pipeline, the SDK dependency and a config with the prompt
 * disabled. Each test then drives a flow through check and reads either the page Intent that check
 * returns or the Result left in result.
 */
package com.ss.android.bytedcert.flow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.minigame.transfer.example.ImagesJobs;
import com.bytedance.minigame.transfer.example.StartJobs;
import com.bytedance.minigame.transfer.sdk.api.callback.Result;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;
import com.bytedance.minigame.transfer.sdk.cert.api.CertInfo;
import com.bytedance.minigame.transfer.sdk.cert.api.CertLauncher;
import com.bytedance.minigame.transfer.sdk.cert.api.CertResult;
import com.bytedance.minigame.transfer.sdk.cert.impl.depend.CertSdkDepend;
import com.ss.android.cert.manager.CertConfig;
import com.ss.android.cert.manager.CertConfigFacade;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/**
 * The certification flows from the program's start: CertLauncher (as login and payment call it)
 * runs the full flow to its page, or the liveness flow to its page; the native face library is
 * absent, so the SDK's prompt switch is off to follow them past that check. A flow refuses to
 * start within 500 ms of the last one (BaseCertFlow's busy flag, cleared by a message on the main
 * looper): each test lets that time pass before Robolectric empties the looper between tests.
 */
public abstract class CertFlowBase {
    Application app;
    /**
     * Filled by the launcher's callback and null until the flow ends. check treats a non-null
     * value as one of its stop conditions, and tests read it after check or after closing a page.
     */
    final AtomicReference<Result<CertResult>> result = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        StartJobs.start();
        // The host's image pipeline, which the liveness page's logo and background go through.
        ImagesJobs.startPipeline(app);
        CertSdkDepend.INSTANCE.prepare(app);
        CertConfigFacade.setConfig(new CertConfig().setPromptDisabled(true));
    }

    @After
    public void end() {
        // Moving the main looper's clock forward one second runs the delayed message that clears
        // the busy flag. That is more than the 500 ms the flag needs, so the next test's flow is
        // not refused.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** Starts the check and waits for a page or the result. */
    Intent check(String ticket, boolean faceVerify) throws Exception {
        // The launcher is looked up through ServiceLocator, as callers look it up, and its
        // callback stores the Result. faceVerify chooses the liveness flow instead of the full
        // flow.
        ServiceLocator.INSTANCE.get(CertLauncher.class).start(app, new CertInfo("app", "cert_flow", "minigame_cert", ticket,
                "", "", Collections.emptyMap(), faceVerify, "pay", false, true, false, false, false, null), result::set);
        Intent page = null;
        // Polls up to 300 times, 20 ms apart, idling the main looper each time so posted work
        // runs. The loop stops once an activity has started or a result has arrived, so it returns
        // null when the flow ended with a result or when time ran out.
        for (int i = 0; i < 300 && page == null && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        return page;
    }
}
