/*
 * Drives the app log end to end against the local analytics server: device registration, event
 * upload, sampling and blocking, error logging, extracted params and forward settings. Each test
 * makes a new AppLogContext through AppLogFacade.createInstance with a numbered app id. The Ids
 * listener blocks until the device ids arrive. Uploaded events are then polled from
 * AnalyticsEndpoints.EVENTS. Server-side log settings are put into AnalyticsEndpoints.SETTINGS
 * under the app id before initialize, so the fetch after registration picks them up.
 */
package com.bytedance.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.forward.ForwardConfig;
import com.bytedance.applog.forward.ForwardConfigStore;
import com.bytedance.bdinstall.ErrorLogger;
import com.bytedance.bdinstall.HostConfig;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import localserver.AnalyticsEndpoints;
import localserver.LocalServer;

/** Event upload and device registration, on an app log configured as AppLogService does. */
@RunWith(RobolectricTestRunner.class)
public class AppLogCoreTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class, because every test's instance registers and uploads through
        // it.
        LocalServer.start();
    }

    static AppConfig config(String appId) {
        // Sets the install host, the event upload URL and the log settings URL under the example
        // hosts.
        UrlConfig urls = new UrlConfig.Builder()
                .setHeader(new InstallConfig(HostConfig.create("https://link.analytics.example", true), false, false))
                .setAppLogUrls(new String[]{"https://log.analytics.example/service/2/app_log/"})
                .setSettingsUrl("https://log.analytics.example/service/2/log_settings/")
                .build();
        return new AppConfig(appId, "test_channel").setAppName("test_app").setUrlConfig(urls);
    }

    /**
     * A latch of one, opened by the first onIdLoaded. The fields are volatile because the app log
     * calls back on its own threads while the test thread reads them.
     */
    static final class Ids extends CountDownLatch implements IDataObserver {
        volatile String did;
        volatile String iid;
        volatile JSONObject remoteConfig;

        Ids() {
            super(1);
        }

        @Override
        public void onIdLoaded(String did, String iid, String ssid) {
            this.did = did;
            this.iid = iid;
            countDown();
        }

        @Override
        public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
        }

        @Override
        public void onRemoteConfigGet(boolean changed, JSONObject config) {
            // Kept so a test can check that the log settings came back after registration.
            remoteConfig = config;
        }

        @Override
        public void onRemoteAbConfigGet(boolean changed, JSONObject abConfig) {
        }

        @Override
        public void onAbVidsChange(String vids, String extVids) {
        }
    }

    /** An app log instance started with the config, once its device is registered. */
    static AppLogContext registered(AppConfig config) throws Exception {
        AppLogContext appLog = AppLogFacade.createInstance();
        Ids ids = new Ids();
        appLog.addListener(ids);
        appLog.initialize(RuntimeEnvironment.getApplication(), config);
        // Fails the test if no ids come within 10 s.
        assertTrue(ids.await(10, TimeUnit.SECONDS));
        return appLog;
    }

    static JSONObject awaitEvent(String name) throws Exception {
        return awaitEvent(name, 100);
    }

    /**
     * Checks up to tries times, 100 ms apart, and returns the first uploaded event with that name.
     * With tries = 1 it checks once and returns null after one sleep.
     */
    static JSONObject awaitEvent(String name, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            for (JSONObject event : AnalyticsEndpoints.EVENTS) {
                if (name.equals(event.optString("event"))) {
                    return event;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void registersDeviceThenUploadsStoredEventsWithItsIds() throws Exception {
        AppLogContext appLog = AppLogFacade.createInstance();
        Ids ids = new Ids();
        appLog.addListener(ids);
        // A header value set before initialize; it shows up under _header.custom.
        appLog.setHeaderValue("mp_id", "game-1");
        appLog.initialize(RuntimeEnvironment.getApplication(), config("1001"));
        // Recorded before the ids come: kept in the database until registration ends.
        appLog.trackJsonEvent("core_test_event", new JSONObject().put("k", "v"));

        assertTrue(ids.await(10, TimeUnit.SECONDS));
        assertFalse(ids.did.isEmpty());
        assertEquals(ids.did, appLog.getDid());
        assertEquals(ids.iid, appLog.getIid());
        // Registration really went to the server, rather than the ids being loaded from storage.
        assertFalse(LocalServer.requests("/service/2/device_register/").isEmpty());

        JSONObject event = awaitEvent("core_test_event");
        assertNotNull(event);
        assertEquals("v", event.getJSONObject("params").getString("k"));
        JSONObject header = event.getJSONObject("_header");
        assertEquals(ids.did, header.getString("device_id"));
        assertEquals("1001", header.getString("aid"));
        assertEquals("game-1", header.getJSONObject("custom").getString("mp_id"));
    }

    @Test
    public void sameDeviceKeepsItsIdsAcrossInstances() throws Exception {
        AppLogContext first = AppLogFacade.createInstance();
        Ids firstIds = new Ids();
        first.addListener(firstIds);
        first.initialize(RuntimeEnvironment.getApplication(), config("1002"));
        assertTrue(firstIds.await(10, TimeUnit.SECONDS));

        // A second instance of the same app loads the stored ids and the server answers the same.
        AppLogContext second = AppLogFacade.createInstance();
        Ids secondIds = new Ids();
        second.addListener(secondIds);
        second.initialize(RuntimeEnvironment.getApplication(), config("1002"));
        assertTrue(secondIds.await(10, TimeUnit.SECONDS));
        assertEquals(firstIds.did, secondIds.did);
    }

    @Test
    public void blockedAndSampledEventsAreDropped() throws Exception {
        // The server's log settings for this app sample out every "sampled_event".
        AnalyticsEndpoints.SETTINGS.put("1003", new JSONObject().put("sampling_list", new JSONObject()
                .put("version", 1)
                .put("event_sampling", new JSONArray().put(new JSONObject()
                        .put("sample_rate", 0).put("type", 1)
                        .put("whitelist", new JSONArray().put("sampled_event"))))));
        AppLogContext appLog = AppLogFacade.createInstance();
        Ids ids = new Ids();
        appLog.addListener(ids);
        appLog.initialize(RuntimeEnvironment.getApplication(), config("1003"));
        assertTrue(ids.await(10, TimeUnit.SECONDS));
        // Waits up to 5 s for a header filter before tracking, so the settings sampling is in
        // place when the events are recorded.
        for (int i = 0; i < 50 && appLog.getHeaderFilter() == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(ids.remoteConfig);
        appLog.setBlockList(Arrays.asList("blocked_event"), true);
        appLog.trackJsonEvent("blocked_event", new JSONObject());
        appLog.trackJsonEvent("sampled_event", new JSONObject());
        appLog.trackJsonEvent("kept_event", new JSONObject());
        appLog.flush();
        assertNotNull(awaitEvent("kept_event"));
        // One check each is enough here: kept_event came up from the same flush, so these would be
        // there already if they had been sent.
        assertNull(awaitEvent("blocked_event", 1));
        assertNull(awaitEvent("sampled_event", 1));
    }

    @Test
    public void failedUploadGoesToTheAppsLogger() throws Exception {
        // Copy-on-write, because the logger is called from the app log's threads while the test
        // thread scans the list.
        List<String> logged = new CopyOnWriteArrayList<>();
        ErrorLogger appsLogger = new ErrorLogger() {
            public void logError(String s, Throwable e) { logged.add(s); }
            public void logInfo(String s, Throwable e) { logged.add(s); }
            public void logDebug(String s, Throwable e) { logged.add(s); }
            public void logVerbose(String s, Throwable e) { logged.add(s); }
            public void logWarning(String s, Throwable e) { logged.add(s); }
        };
        // Nothing listens on port 1: the upload fails and the app log's logger tells the app.
        UrlConfig urls = new UrlConfig.Builder()
                .setHeader(new InstallConfig(HostConfig.create("https://link.analytics.example", true), false, false))
                .setAppLogUrls(new String[]{"https://127.0.0.1:1/service/2/app_log/"}).build();
        // The error logger is passed through setHeaderProvider; failed uploads are reported to it.
        AppLogContext appLog = registered(new AppConfig("1009", "test_channel").setUrlConfig(urls).setHeaderProvider(appsLogger));
        appLog.trackJsonEvent("unsent_event", new JSONObject());
        appLog.flush();
        // Waits up to 10 s for the failure message naming the unreachable upload URL.
        for (int i = 0; i < 100 && logged.stream().noneMatch(m -> m.startsWith("upload to https://127.0.0.1:1/")); i++) {
            Thread.sleep(100);
        }
        assertTrue(logged.toString(), logged.stream().anyMatch(m -> m.startsWith("upload to https://127.0.0.1:1/")));
    }

    @Test
    public void extractedParamsAreFilledBackOnUpload() throws Exception {
        AppLogContext appLog = registered(config("1010"));
        // extractParams stores these values and returns an id. saveParams links the id to the
        // event's params, and the upload fills the stored values back in.
        String cpId = appLog.getNetworkClient().extractParams(new JSONObject().put("room", "r1").put("level", 7));
        JSONObject params = new JSONObject().put("level", 9);
        appLog.getNetworkClient().saveParams(params, cpId);
        appLog.trackJsonEvent("extract_test_event", params);
        appLog.flush();

        JSONObject uploaded = awaitEvent("extract_test_event").getJSONObject("params");
        assertEquals("r1", uploaded.getString("room"));
        // The event's own value wins over the stored one; the id list does not go up.
        assertEquals(9, uploaded.getInt("level"));
        assertFalse(uploaded.has("__applog_cp_ids"));
    }

    @Test
    public void oversizedParamsGoUpAsTheirSize() throws Exception {
        AppLogContext appLog = registered(config("1011"));
        // 1,048,576 characters, well over the event size limit.
        char[] blob = new char[1024 * 1024];
        Arrays.fill(blob, 'x');
        appLog.trackJsonEvent("size_test_small", new JSONObject().put("blob", "x"));
        appLog.trackJsonEvent("size_test_large", new JSONObject().put("blob", new String(blob)));
        appLog.flush();

        assertEquals("x", awaitEvent("size_test_small").getJSONObject("params").getString("blob"));
        JSONObject cleared = awaitEvent("size_test_large").getJSONObject("params");
        assertFalse(cleared.has("blob"));
        // The recorded size is the length of the params' JSON: 1,048,576 + 11 for {"blob":""} =
        // 1,048,587, sent as a string.
        assertEquals(String.valueOf(1024 * 1024 + "{\"blob\":\"\"}".length()), cleared.getString("params_cleared_by_event_size_limit"));
    }

    @Test
    public void theForwardSectionOfTheLogSettingsIsKept() throws Exception {
        // Log settings for app 1012 with a forward section: version 3, one event, forward on and a
        // report host.
        AnalyticsEndpoints.SETTINGS.put("1012", new JSONObject().put("applog_forward", new JSONObject()
                .put("version", 3).put("events", new JSONArray().put("purchase")).put("forward_open", 1)
                .put("forward_report_host", "https://forward.analytics.example")));
        AppLog2 appLog = (AppLog2) registered(config("1012"));
        ForwardConfig kept = null;
        // The forward config is stored after the settings fetch; this polls for up to 5 s until it
        // can be loaded.
        for (int i = 0; i < 50 && kept == null; i++) {
            Thread.sleep(100);
            kept = ForwardConfigStore.loadConfig(appLog);
        }
        assertNotNull(kept);
        assertEquals(3, kept.getVersion());
        assertTrue(kept.getEvents().contains("purchase"));
        assertEquals("https://forward.analytics.example", kept.getHost());
        assertEquals(1, kept.getOpen());
    }

    @Test
    public void paramsOfAnEarlierSessionAreClearedAtTheNextSessionsFirstUpload() throws Exception {
        AppLogContext earlier = registered(config("1013"));
        // Params stored by the first session under cpId.
        String cpId = earlier.getNetworkClient().extractParams(new JSONObject().put("room", "old"));
        Thread.sleep(500);
        AppLogContext later = registered(config("1013"));
        // The later session's first flush comes before the event is tracked; that upload is when
        // params from the earlier session are cleared.
        later.flush();
        JSONObject params = new JSONObject().put("k", 1);
        later.getNetworkClient().saveParams(params, cpId);
        later.trackJsonEvent("old_params_event", params);
        later.flush();

        JSONObject uploaded = awaitEvent("old_params_event").getJSONObject("params");
        // The old room value is not filled back in, and the id list never goes up.
        assertFalse(uploaded.has("room"));
        assertFalse(uploaded.has("__applog_cp_ids"));
    }
}
