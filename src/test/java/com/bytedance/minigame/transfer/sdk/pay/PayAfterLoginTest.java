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
     * the refund page then hands the page's feedback back when it closes.
     */
    @Test
    public void gamePaymentEndsUnpaidThenRefundPageHandsBackFeedback() throws Exception {
        LocalServer.start();
        String pay = PayJobs.pay();
        assertTrue(pay, pay.contains("orders kept 1") && pay.endsWith("game got code 4, 取消支付"));
        String refund = PayJobs.refund();
        assertTrue(refund, refund.endsWith("host got [refund page shown, exit, feedback {\"reason\":\"bought by mistake\"}]"));
    }
}
