/*
 * Tests SDK monitor reporting end to end against the local server, and also drives MonitorManager
 * batching and the uploader registry directly. The awaitItem helper polls the events collected by
 * the local analytics endpoint and advances the main looper one second per round, so batched
 * reports get a chance to be sent. The first two tests go through SDKMonitorUtils with report URLs
 * set per aid. The batch test registers its own sender for one aid and calls flush with explicit
 * times.
 */
package com.bytedance.framwork.core.sdkmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import localserver.AnalyticsEndpoints;
import localserver.LocalServer;

/**
 * Monitor events are queued until the monitor starts, then batched by MonitorManager (a batch
 * goes at the event manager's tick, every 30 s of the looper clock) and delivered through the log
 * queue.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKMonitorTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.start();
    }

    /**
     * An item matches by its service or its log_type field; after 150 rounds (about 15 s of real
     * sleep and 150 s of looper time) the helper gives up and returns null.
     */
    static JSONObject awaitItem(String service) throws Exception {
        for (int i = 0; i < 150; i++) {
            for (JSONObject item : AnalyticsEndpoints.EVENTS) {
                if (service.equals(item.optString("service")) || service.equals(item.optString("log_type"))) {
                    return item;
                }
            }
            Thread.sleep(100);
            // The monitor's batches go at the event manager's ticks, on the looper clock.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        return null;
    }

    @Test
    public void eventsBeforeStartAreDeliveredWithTheHeader() throws Exception {
        // The event is recorded before initMonitor, so it has to be held until the monitor starts.
        SDKMonitor monitor = SDKMonitorUtils.getInstance("test_aid");
        monitor.monitorStatusRate("queued_service", 2, new JSONObject().put("k", "v"));
        // The report URL is set before initMonitor so the started monitor sends to the local
        // collector.
        SDKMonitorUtils.setDefaultReportUrl("test_aid", Collections.singletonList("https://monitor.example/monitor/collect/"));
        SDKMonitorUtils.initMonitor(RuntimeEnvironment.getApplication(), "test_aid",
                new JSONObject().put("host_aid", "h1"), null);
        monitor.monitorCommonLog("started_log", new JSONObject().put("n", 1));

        JSONObject queued = awaitItem("queued_service");
        assertNotNull(queued);
        assertEquals(2, queued.getInt("status"));
        assertEquals("v", queued.getJSONObject("extra").getString("k"));
        // The header given to initMonitor, with host_aid h1, is attached to events queued before
        // it.
        assertEquals("h1", queued.getJSONObject("_header").getString("host_aid"));
        assertNotNull(awaitItem("started_log"));
    }

    @Test
    public void aFailedReportIsTriedAgainAtTheNextUrl() throws Exception {
        // The first URL has no collector (404); the report goes to the second.
        SDKMonitorUtils.setDefaultReportUrl("retry_aid", Arrays.asList(
                "https://monitor.example/monitor/missing/", "https://monitor.example/monitor/collect/"));
        // No header is given here, so the item is checked only for its metric.
        SDKMonitorUtils.initMonitor(RuntimeEnvironment.getApplication(), "retry_aid", null, null);
        // The category and extra are passed as null; only the metric is checked below.
        SDKMonitorUtils.getInstance("retry_aid").monitorEvent("retried_service", null, new JSONObject().put("m", 3), null);
        JSONObject item = awaitItem("retried_service");
        assertNotNull(item);
        assertEquals(3, item.getJSONObject("metric").getInt("m"));
    }

    @Test
    public void aBatchGoesAtFiveEventsAsOneReportAndAFailedUploadIsTriedAgain() throws Exception {
        java.util.List<org.json.JSONArray> batches = new java.util.ArrayList<>();
        // A one-element array lets the lambda count its calls.
        int[] calls = {0};
        com.bytedance.framwork.core.sdklib.transport.UploaderRegistry.registerSender("batch_aid", (url, data) -> {
            com.bytedance.framwork.core.sdklib.transport.UploadResult result = new com.bytedance.framwork.core.sdklib.transport.UploadResult();
            try {
                batches.add(new JSONObject(new String(data, "UTF-8")).getJSONArray("data"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // The first try fails; the second goes through.
            result.resultCode = ++calls[0] == 1 ? 500 : 200;
            return result;
        });
        com.bytedance.framwork.core.sdklib.MonitorManager manager =
                new com.bytedance.framwork.core.sdklib.MonitorManager(RuntimeEnvironment.getApplication(), "batch_aid");
        long now = System.currentTimeMillis();
        // A first flush starts the interval; four events inside it wait.
        manager.recordEvent("service_monitor", "s0", new JSONObject().put("i", 0));
        // This flush at now starts the batch interval, so the events recorded after it wait for
        // the next send.
        manager.flush(now, false);
        for (int i = 1; i <= 4; i++) {
            manager.recordEvent("service_monitor", "s" + i, new JSONObject().put("i", i));
        }
        // One second later, with four events waiting, the flush sends nothing and returns false.
        assertEquals(false, manager.flush(now + 1000, false));
        manager.recordEvent("service_monitor", "s5", new JSONObject().put("i", 5));
        // The fifth event makes a batch of five, so the flush at now + 2000 sends it and returns
        // true.
        assertEquals(true, manager.flush(now + 2000, false));
        // Three sender calls in all. The third carries the five events s1 to s5 in order, as its
        // last item's i of 5 shows.
        assertEquals(3, calls[0]);
        assertEquals(5, batches.get(2).length());
        assertEquals(5, batches.get(2).getJSONObject(4).getInt("i"));
    }

    @Test
    public void aUrlIsNotBlockedForAMonitorWithNoBlockCheckerRegistered() {
        // This aid has no block checker registered anywhere in this class, so checkBlocked answers
        // false for the URL.
        assertEquals(false, com.bytedance.framwork.core.sdklib.transport.UploaderRegistry.checkBlocked(
                "unchecked_aid", "https://monitor.example/monitor/collect/"));
    }
}
