package com.bytedance.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.bytedance.minigame.transfer.sdk.api.init.config.InitConfig;
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext;
import com.bytedance.minigame.transfer.sdk.base.impl.applog.AppLogService;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

/**
 * N1 and N3 as start's S4 reaches them: the plug-in's app log service sets up the app log, which
 * registers the device and tells the service's id listener, then uploads the service's events with
 * the game's headers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLogServiceChainTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.start();
    }

    @Test
    public void idsReachTheListenerAndEventsGoUpWithTheGameHeaders() throws Exception {
        SdkContext.INSTANCE.init(RuntimeEnvironment.getApplication(), new InitConfig("tt_chain_game", "aw_chain_key"));
        AppLogService service = new AppLogService();
        AtomicReference<String> did = new AtomicReference<>();
        service.init(RuntimeEnvironment.getApplication(), (d, iid, ssid) -> did.set(d));
        for (int i = 0; i < 100 && did.get() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(did.get());
        assertFalse(did.get().isEmpty());
        assertEquals(did.get(), service.getDid());

        service.onEventWithJson("chain_event", new JSONObject().put("k", 1), true, false);
        JSONObject event = AppLogCoreTest.awaitEvent("chain_event");
        assertNotNull(event);
        JSONObject custom = event.getJSONObject("_header").getJSONObject("custom");
        assertEquals("tt_chain_game", custom.getString("mp_id"));
        assertEquals("aw_chain_key", custom.getString("client_key"));
        assertEquals(did.get(), event.getJSONObject("_header").getString("device_id"));
    }
}
