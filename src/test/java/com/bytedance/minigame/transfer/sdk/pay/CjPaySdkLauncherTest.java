/*
 * Checks that the pay plug-in's start sets up the shared DyPayConfig, and that a native payment
 * started through CjPaySdkLauncher reports code 4 "unpaid" to its callback. The test waits for the
 * config's app id before it launches, because the launch relies on that set-up.
 */
package com.bytedance.minigame.transfer.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.bytedance.minigame.transfer.sdk.pay.impl.PayPluginImpl;
import com.bytedance.minigame.transfer.sdk.pay.impl.checkout.CjPaySdkLauncher;
import com.ss.android.dypay.manager.DyPayConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CjPaySdkLauncherTest {

    @Test
    public void startFinishSetsUpThePaySdksAndANativePayComesBackUnpaid() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new PayPluginImpl().onStartFinish(app);
        // The app id can be set after onStartFinish returns, so the test checks every 20 ms for up
        // to 5 s. If the deadline passes, the loop ends and the assertion below fails instead of
        // hanging.
        long end = System.currentTimeMillis() + 5000;
        while (DyPayConfig.INSTANCE.getAppId().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertEquals("<APP_ID>", DyPayConfig.INSTANCE.getAppId());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // The callback runs before startPay returns, because results is checked right after this
        // call. While the callback runs, CJPayCallBackCenter still holds the result. It is gone
        // once the callback ends, which the assertNull checks.
        CjPaySdkLauncher.INSTANCE.startPay(game, new JSONObject().put("sdk_info", "{}").put("service", 1),
                (code, msg) -> {
                    results.add(code + " " + msg);
                    // The SDK keeps the result until the caller has seen it.
                    results.add("kept " + CJPayCallBackCenter.getInstance().getPayResult().getCode());
                    return Unit.INSTANCE;
                });

        assertEquals(List.of("4 unpaid", "kept 4"), results);
        assertNull(CJPayCallBackCenter.getInstance().getPayResult());
    }
}
