/*
 * Drives PayPluginImpl directly with only SdkContext set up and no local server started, so
 * fetching the order or the refund links fails. Both tests check that the caller gets code 100002
 * with GlobalConfig's network error hint.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.minigame.transfer.sdk.api.business.api.payment.IRefundCallback;
import com.bytedance.minigame.transfer.sdk.api.business.api.payment.OrderInfo;
import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.base.api.settings.GlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Payment and refund when the order or the links cannot be fetched: the caller hears why. */
@RunWith(RobolectricTestRunner.class)
public class PayPluginImplTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void setUp() {
        // Runs before each test, so PayPluginImpl always finds SdkContext set up with a fixed app
        // id and key.
        SdkContext.INSTANCE.init(RuntimeEnvironment.getApplication(), new InitConfig("app_1", "key_1"));
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void withoutTheNetworkAPaymentFailsWithTheNetworkHint() {
        OrderInfo order = new OrderInfo("cp_1", 600, "gem_60", "60 gems");
        // The last part compares by identity. The failed result must carry back the same OrderInfo
        // object the game passed in.
        new PayPluginImpl().pay(game, order, result -> results.add(result.getCode() + " " + result.getMessage()
                + " " + (result.getData() == order)));
        shadowOf(Looper.getMainLooper()).idle();

        // The expected text is read from GlobalConfig when the assertion runs, so the test follows
        // whatever hint the config holds.
        assertEquals(List.of("100002 " + GlobalConfig.Companion.getInstance().getNetworkErrorHint() + " true"), results);
    }

    @Test
    public void withoutTheNetworkTheRefundPageFailsWithTheNetworkHint() {
        new PayPluginImpl().showRefundPage(game, new IRefundCallback() {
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
                results.add(code + " " + message);
            }
        });
        // The failure can arrive through the main looper, so the looper is idled before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("100002 " + GlobalConfig.Companion.getInstance().getNetworkErrorHint()), results);
    }
}
