/*
 * Runs the payment jobs one after another against the local server, in one process. Each PayJobs
 * call returns a text trace of what the host and game saw, and the test matches its middle or end.
 * Each trace is also the assertion's failure message, so a failing check prints the whole trace.
 * The later jobs run on the login and plug-in state the earlier ones left behind, so the order of
 * the calls matters.
 */
package com.bytedance.minigame.transfer.sdk.pay;

import static org.junit.Assert.assertTrue;

import com.bytedance.minigame.transfer.example.PayJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/**
 * The host's payment service once the user has logged in through the plug-in's login (one login
 * a process: the plug-in's start and login stay up across the jobs, as in the host).
 */
@RunWith(RobolectricTestRunner.class)
public class PayAfterLoginTest {

    /**
     * The order is made and kept, the cashier hands it to CJPay and the game is told it is unpaid;
     * the refund page then hands the page's feedback back when it closes; then the branches below.
     */
    @Test
    public void gamePaymentEndsUnpaidThenRefundPageHandsBackFeedback() throws Exception {
        // Started before any job, so every request the jobs send has the local server to answer
        // it.
        LocalServer.start();
        String pay = PayJobs.pay();
        // Both the kept-order count and the ending are required, so a trace that ends right but
        // lost its order still fails. 取消支付 means the payment was cancelled, which goes with code
        // 4.
        assertTrue(pay, pay.contains("orders kept 1") && pay.endsWith("game got code 4, 取消支付"));
        String refund = PayJobs.refund();
        assertTrue(refund, refund.endsWith("host got [refund page shown, exit, feedback {\"reason\":\"bought by mistake\"}]"));
        // The payment's face check and refusals, from what the payment service holds: a large order
        // opens the face check through CertLauncher (21113 without the native face library); an
        // order after the server ended the session logs the user out (-15098); a minor's order past
        // the month's limit shows the limit dialog (-15099).
        String face = PayJobs.payFaceCheck();
        assertTrue(face, face.endsWith("order needs the face check: true, guide "
                + "com.bytedance.minigame.transfer.sdk.cert.impl.guide.FaceLiveGuideActivity -> fail alert; game got code 21113, 人脸校验失败"));
        // Checked with contains, not endsWith, because the trace may go on after the user signs in
        // again.
        String revoked = PayJobs.paySignedOut();
        assertTrue(revoked, revoked.contains("game got code -15098, access token invalid, logged in false; signs in again"));
        String minor = PayJobs.payMinorLimit();
        assertTrue(minor, minor.endsWith("limit dialog, game got code -15099, Minors may spend at most 200 yuan a month in games."));
    }
}
