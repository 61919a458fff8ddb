/*
 * Robolectric tests that share one local server, started once for the class. The register helper
 * builds a fresh AppLog instance for an app id and blocks until its Ids listener has the
 * registration result; the cdid test registers two apps this way and then reads the stored cdid
 * back through CdidManager and the app's shared preferences. The event-bus and binary-answer tests
 * stand alone and do no AppLog registration.
 */
package com.bytedance.applog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.bdinstall.AppInfo;
import com.bytedance.bdinstall.CdidManager;
import com.bytedance.bdinstall.HttpClientImpl;
import com.bytedance.bdinstall.event.ConfigEventListener;
import com.bytedance.bdinstall.event.EventBus;
import com.bytedance.bdinstall.event.model.JsonEvent;
import com.bytedance.bdinstall.util.DeviceRegisterUtils;
import com.bytedance.minigame.transfer.example.StartJobs;
import com.ss.android.deviceregister.DeviceRegisterInitializer;

import org.json.JSONObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import localserver.CertEndpoints;
import localserver.LocalServer;

/**
 * Registration sends the cdid that CdidManager keeps per app; the server keys devices by it;
 * the legacy register (deviceregister) hands on the ids of that registration; a listener on
 * bdinstall's event bus gets the events posted for its type.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallCdidTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once before any test, so registrations and the binary post have an endpoint to
        // reach.
        LocalServer.start();
    }

    /**
     * Creates a new AppLog instance, attaches the Ids listener before initialize so the
     * registration callback cannot be missed, and fails the test if the ids don't arrive within 10
     * seconds.
     */
    static AppLogCoreTest.Ids register(String appId) throws Exception {
        AppLogContext appLog = AppLogFacade.createInstance();
        AppLogCoreTest.Ids ids = new AppLogCoreTest.Ids();
        appLog.addListener(ids);
        appLog.initialize(RuntimeEnvironment.getApplication(), AppLogCoreTest.config(appId));
        assertTrue(ids.await(10, TimeUnit.SECONDS));
        return ids;
    }

    @Test
    public void twoAppsOnOneDeviceKeepApartCdidsAndSoApartDevices() throws Exception {
        AppLogCoreTest.Ids first = register("1101");
        AppLogCoreTest.Ids second = register("1102");
        // Each app id registers on its own, so the two device ids must differ even on one device.
        assertNotEquals(first.did, second.did);

        // Rebuilds the AppInfo of app 1101 to look up the cdid kept for that app.
        AppInfo app = new AppInfo(RuntimeEnvironment.getApplication(), "1101", "test_app", "test_channel", "", 0);
        String cdid = CdidManager.getCdid(app);
        assertEquals(cdid, DeviceRegisterUtils.getAppPreferences(RuntimeEnvironment.getApplication(), app).getString(CdidManager.KEY_CDID, null));
        // Not the facade's default install manager, so the app's own cdid store holds it too.
        assertEquals(cdid, RuntimeEnvironment.getApplication()
                .getSharedPreferences(DeviceRegisterUtils.getDecodedValue() + "_1101", 0).getString(CdidManager.KEY_CDID, null));
        // The per-app cdid must differ from the device-local one CdidManager creates without an
        // app.
        assertNotEquals(cdid, CdidManager.getOrCreateLocalCdid(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void theLegacyRegisterHandsOnTheIdsOfTheAppLogsRegistration() throws Exception {
        StartJobs.start();
        CompletableFuture<JSONObject> result = new CompletableFuture<>();
        // The callback completes the future with its info JSON, and the test waits up to 15
        // seconds for it.
        DeviceRegisterInitializer.init(RuntimeEnvironment.getApplication(), false,
                (did, info) -> result.complete(info), false, false, false, false);
        JSONObject info = result.get(15, TimeUnit.SECONDS);
        // The legacy info must carry the same device and install ids that the facade holds.
        assertEquals(AppLogFacade.getDid(), info.getString("device_id"));
        assertEquals(AppLogFacade.getInstance().getIid(), info.getString("install_id"));
        assertFalse(info.getString("cdid").isEmpty());
    }

    @Test
    public void aConfigListenerOnTheInstallEventBusGetsThePostedJson() throws Exception {
        EventBus bus = new EventBus();
        // The bus is initialised with an app id before any listener is registered or event posted.
        bus.init("1101");
        CompletableFuture<JSONObject> got = new CompletableFuture<>();
        bus.register(new ConfigEventListener(got::complete));
        // The posted event's JSON reaches the ConfigEventListener, which completes the future with
        // it.
        bus.post(new JsonEvent(new JSONObject().put("key", "value")));
        assertEquals("value", got.get(5, TimeUnit.SECONDS).getString("key"));
    }

    @Test
    public void aBinaryAnswerComesBackAsItsBytes() throws Exception {
        // Arbitrary bytes, including high values and a zero, that must come back unchanged.
        byte[] answer = {(byte) 0x1f, (byte) 0x8b, (byte) 0xff, 0, (byte) 0xc3, 0x28};
        // Stored under the name that ends the URL path below, so the post is answered with these
        // bytes.
        CertEndpoints.RESOURCES.put("install-binary", answer);
        assertArrayEquals(answer, new HttpClientImpl().postForBytes("https://link.analytics.example/cert/resource/install-binary", new byte[]{1}, null));
    }
}
