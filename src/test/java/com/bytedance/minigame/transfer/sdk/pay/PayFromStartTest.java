/*
 * Checks that the payment service from PluginServiceManager refuses both pay and the refund page
 * with code -16000 when the plug-in has started but nobody has logged in. The setup starts the
 * local server, then the plug-in. It then idles the main looper for one simulated second, so work
 * posted during start has run before the service is fetched.
 */
package com.bytedance.minigame.transfer.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.minigame.transfer.example.StartJobs;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IPaymentService;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo;
import com.bytedance.minigame.transfer.sdk.api.service.PluginServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/** The host's payment service on the started plug-in, before anyone has logged in. */
@RunWith(RobolectricTestRunner.class)
public class PayFromStartTest {
    private IPaymentService payment;

    @Before
    public void start() throws Exception {
        LocalServer.start();
        StartJobs.start();
        // Without this idle, start work still queued on the main looper could be missing when the
        // service is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        payment = PluginServiceManager.getService(IPaymentService.class);
    }

    @Test
    public void gamePaymentWhileLoggedOutGivesMinus16000() {
        List<String> results = new ArrayList<>();
        payment.pay(StartJobs.hostActivity(), new OrderInfo("cp_1", 600, "gem_60", "60 gems"),
                result -> results.add(result.getCode() + " " + result.isSuccess()));
        // Runs anything the service posted to the main looper. A result delivered there is then in
        // the list before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one callback, a failure with code -16000. A second callback would make the list
        // longer and fail the test.
        assertEquals(List.of("-16000 false"), results);
    }

    @Test
    public void refundPageWhileLoggedOutFailsWithMinus16000() {
        List<String> results = new ArrayList<>();
        // Each callback records its own word, so the assertion shows which one fired and how
        // often.
        payment.showRefundPage(StartJobs.hostActivity(), new IRefundCallback() {
            @Override
            public void onExit(String info) {
                results.add("exit");
            }

            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFail(int code, String message) {
                results.add("fail " + code);
            }
        });
        // A refund result posted to the main looper is delivered here, before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("fail -16000"), results);
    }
}
