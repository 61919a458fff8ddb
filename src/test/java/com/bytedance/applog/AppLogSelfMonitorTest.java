/*
 * Checks that the app log reports on its own work through ordinary events that reach the local
 * analytics server in later packs. Each test starts an instance with start, which waits for the
 * device ids and then up to 5 s for remote config. It then calls send, which tracks an event,
 * flushes and waits until the server has stored it. Monitor events such as sdk_event_latency,
 * sdk_fatal and sdk_network are then polled for with await under the same aid. Per-aid entries
 * placed in AnalyticsEndpoints.SETTINGS before start steer what the monitors do.
 */
package com.bytedance.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.bdinstall.HostConfig;
import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.minigame.transfer.example.StartJobs;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import localserver.AnalyticsEndpoints;
import localserver.LocalServer;

/** The app log's own monitors (latency, fatal errors, exception windows) ride its packs. */
@RunWith(RobolectricTestRunner.class)
public class AppLogSelfMonitorTest {

    @BeforeClass
    public static void server() throws Exception {
        // Started once for the class; every lookup below filters by aid, so events that other
        // tests stored under other aids do not match.
        LocalServer.start();
    }

    private static AppLogContext start(AppConfig config) throws Exception {
        // Each call makes a fresh instance. The listener is added before initialize so that ids
        // reported during initialization still reach it, and the assertion fails the test if no
        // ids arrive within 10 s.
        AppLogContext appLog = AppLogFacade.createInstance();
        AppLogCoreTest.Ids ids = new AppLogCoreTest.Ids();
        appLog.addListener(ids);
        appLog.initialize(RuntimeEnvironment.getApplication(), config);
        assertTrue(ids.await(10, TimeUnit.SECONDS));
        // Then waits up to 50 × 100 ms = 5 s for the listener's remoteConfig, and moves on without
        // failing if it stays null.
        for (int i = 0; i < 50 && ids.remoteConfig == null; i++) {
            Thread.sleep(100);
        }
        return appLog;
    }

    /**
     * Scans the stored events up to tries times, 100 ms apart, and returns the first whose event
     * name and header aid both match, else null; 100 tries is about 10 s, 5 tries about 0.5 s.
     */
    private static JSONObject await(String aid, String name, int tries) throws Exception {
        for (int i = 0; i < tries; i++) {
            for (JSONObject event : AnalyticsEndpoints.EVENTS) {
                if (name.equals(event.optString("event")) && aid.equals(event.getJSONObject("_header").optString("aid"))) {
                    return event;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private static void send(AppLogContext appLog, String aid, String name) throws Exception {
        appLog.trackJsonEvent(name, new JSONObject());
        // The assertion waits up to about 10 s for the event to be stored, so two calls in a row
        // give two delivered packs and the second can carry monitor data about the first.
        appLog.flush();
        assertNotNull(await(aid, name, 100));
    }

    @Test
    public void theProgramsAppLogSendsTheLatencyOfADeliveredPackWithTheNext() throws Exception {
        // Uses the instance that the program's own start sets up rather than a fresh one, so the
        // aid comes from getAppId.
        StartJobs.start();
        AppLogContext appLog = AppLogFacade.getInstance();
        String aid = appLog.getAppId();
        send(appLog, aid, "first");
        send(appLog, aid, "second");
        // The latency of the first delivered pack is expected in a later pack, with an event_type
        // of event_v3.
        JSONObject latency = await(aid, "sdk_event_latency", 100);
        assertNotNull(latency);
        assertEquals("event_v3", latency.getJSONObject("params").getString("event_type"));
    }

    @Test
    public void aBurstOverTheFrequencyWindowIsReportedWithTheNextPack() throws Exception {
        AppLogContext appLog = start(AppLogCoreTest.config("2011"));
        // The loop runs for i = 0 through 100, which is 101 events in one go; going by the test's
        // name, that is over the frequency window, and the fatal message must mention
        // HighFrequency.
        for (int i = 0; i <= 100; i++) {
            appLog.trackJsonEvent("burst", new JSONObject());
        }
        appLog.flush();
        JSONObject fatal = await("2011", "sdk_fatal", 100);
        assertNotNull(fatal);
        assertTrue(fatal.getJSONObject("params").getString("message").contains("HighFrequency"));
    }

    @Test
    public void aFailedUploadIsReportedWithTheNextPack() throws Exception {
        // The first app-log URL points at port 1 on the loopback host, where the test expects the
        // upload to fail. The second URL still lets packs be delivered, so the report of the
        // failure can come up with a later pack.
        UrlConfig urls = new UrlConfig.Builder()
                .setHeader(new InstallConfig(HostConfig.create("https://link.analytics.example", true), false, false))
                .setAppLogUrls(new String[]{"http://127.0.0.1:1/service/2/app_log/", "https://log.analytics.example/service/2/app_log/"})
                .setSettingsUrl("https://log.analytics.example/service/2/log_settings/")
                .build();
        AppLogContext appLog = start(new AppConfig("2012", "test_channel").setAppName("test_app").setUrlConfig(urls));
        send(appLog, "2012", "first");
        send(appLog, "2012", "second");
        JSONObject fatal = await("2012", "sdk_fatal", 50);
        assertNotNull(fatal);
        assertTrue(fatal.getJSONObject("params").getString("message").startsWith("upload to http://127.0.0.1:1/"));
        // optString with a null default returns null when the key is absent, so this requires the
        // report to name a class.
        assertNotNull(fatal.getJSONObject("params").optString("class", null));
    }

    @Test
    public void theLogSettingsTurnTheLatencyReportOff() throws Exception {
        // Stored before start, so the new instance for aid 2013 is served latency_report_enable 0
        // with its settings.
        AnalyticsEndpoints.SETTINGS.put("2013", new JSONObject().put("monitor_v3", new JSONObject().put("latency_report_enable", 0)));
        AppLogContext appLog = start(AppLogCoreTest.config("2013"));
        send(appLog, "2013", "first");
        send(appLog, "2013", "second");
        // Only 5 tries, about 0.5 s, because both packs have already been delivered when this
        // check runs.
        assertNull(await("2013", "sdk_event_latency", 5));
    }

    @Test
    public void uploadsGoUpFromTheNetworkMonitorAfterAColdStartItSamples() throws Exception {
        AnalyticsEndpoints.SETTINGS.put("2014", new JSONObject().put("monitor_v3",
                new JSONObject().put("network_coldstart_sampling_rate", 10000)));
        // This first instance only fetches and keeps the sampling setting; it is dropped, and a
        // second start for the same aid follows.
        start(AppLogCoreTest.config("2014"));
        // The sampling rate is kept; the next start of the app samples its requests.
        AppLogContext appLog = start(AppLogCoreTest.config("2014"));
        send(appLog, "2014", "first");
        send(appLog, "2014", "second");
        // The first upload's record may come in after the second pack was built: a third pack carries it then.
        send(appLog, "2014", "third");
        JSONObject network = await("2014", "sdk_network", 50);
        assertNotNull(network);
        // The params text doubles as the assertion message, so a failure shows what was recorded.
        assertTrue(network.getJSONObject("params").toString(), network.getJSONObject("params").toString().contains("log.analytics.example"));
    }
}
