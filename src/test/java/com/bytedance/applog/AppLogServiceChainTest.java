/*
 * Runs the program's start once and checks what follows from it: a device id is registered, and an
 * event sent through the plug-in's app log service reaches the local server. The event goes in
 * through PluginServiceManager, is flushed through the facade, and is read back with
 * AppLogCoreTest.awaitEvent. Its header is then compared against the registered did and
 * StartJobs.APP_ID.
 */
package com.bytedance.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.bytedance.minigame.transfer.example.StartJobs;
import com.bytedance.minigame.transfer.sdk.api.applog.IApiAppLogService;
import com.bytedance.minigame.transfer.sdk.api.service.PluginServiceManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/**
 * Event upload and device registration from the program's start: the host starts the plug-in,
 * whose app log service sets up the app log, which registers the device; the start's own event and
 * the host's events then go up with the device id and the game's headers.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLogServiceChainTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.start();
    }

    @Test
    public void theStartRegistersTheDeviceAndItsEventsGoUpWithTheGameHeaders() throws Exception {
        StartJobs.start();
        // The did is read right after start without any waiting, so registration must already be
        // done when start returns.
        String did = AppLogFacade.getDid();
        assertNotNull(did);
        assertFalse(did.isEmpty());

        // Goes through the service registered for IApiAppLogService, not the facade, so the params
        // {"k":1} pass the plug-in's layer first.
        PluginServiceManager.getService(IApiAppLogService.class).onEvent("chain_event", new JSONObject().put("k", 1));
        AppLogFacade.flush();
        JSONObject event = AppLogCoreTest.awaitEvent("chain_event");
        assertNotNull(event);
        assertEquals(1, event.getJSONObject("params").getInt("k"));
        JSONObject header = event.getJSONObject("_header");
        assertEquals(did, header.getString("device_id"));
        // The game's id travels in the header under custom.mp_id, next to the device id from
        // registration.
        assertEquals(StartJobs.APP_ID, header.getJSONObject("custom").getString("mp_id"));
        // The start's own event is checked last; the test only requires that it has been stored by
        // now.
        assertNotNull(AppLogCoreTest.awaitEvent("minigame_transfer_sdk_start"));
    }
}
