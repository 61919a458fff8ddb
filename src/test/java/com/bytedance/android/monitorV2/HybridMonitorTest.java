/*
 * Checks how HybridMultiMonitor decides whether a custom event reaches the APM and what it reports
 * for it. The tests edit the primary BidInfo settings directly, adding bid configs, per-event
 * sample rates and counters. report sends the event, then an always-kept marker event. It then
 * polls ApmAgent.EVENTS until the marker shows up, so a missing event counts as dropped rather
 * than late. The expected order of checks is the bid's sample map, then the event counter, then
 * the bid's level switch.
 */
package com.bytedance.android.monitorV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bytedance.android.monitorV2.event.CustomEvent;
import com.bytedance.android.monitorV2.setting.BidInfo;
import com.bytedance.apm.ApmAgent;
import com.bytedance.minigame.transfer.example.StartJobs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Custom events are sampled by their bid's settings, then handed to the APM. */
@RunWith(RobolectricTestRunner.class)
public class HybridMonitorTest {

    private static BidInfo settings() {
        // The live primary settings object; changes made to it take effect on the next report.
        return HybridMultiMonitor.getInstance().getHybridSettingManager().getPrimary();
    }

    private static BidInfo.BidConfig config(String bid) {
        // Puts a fresh config under the bid, replacing any config already there for it.
        BidInfo.BidConfig config = new BidInfo.BidConfig(bid);
        settings().bidInfoMap.put(bid, config);
        return config;
    }

    /** Reports the event, then a marker that always passes, and returns the event's payload, or null if dropped. */
    private static JSONObject report(String name, String bid, String url, int level) throws Exception {
        String marker = "marker_" + name;
        // A counter of 1 for the marker keeps it from being sampled out.
        HybridMultiMonitor.getInstance().getHybridSettingManager().getCounters().put(marker, 1);
        HybridMultiMonitor.getInstance().customReport(new CustomEvent.Builder(name).setBid(bid).setUrl(url)
                .setCategory(new JSONObject().put("case", name)).setSample(level).build());
        // The marker has no bid and is sent after the event. Once it appears, the event had its
        // turn; if it is still missing, it was dropped.
        HybridMultiMonitor.getInstance().customReport(new CustomEvent.Builder(marker).setCategory(new JSONObject().put("case", marker)).build());
        JSONObject found = null;
        // Up to 100 rounds of 50 ms, about 5 s, before giving up.
        for (int i = 0; i < 100; i++) {
            boolean markerSeen = false;
            for (JSONObject event : ApmAgent.EVENTS) {
                // The event's payload sits two levels deep, in extra.extra; its category echoes
                // the case name.
                JSONObject payload = event.getJSONObject("extra").getJSONObject("extra");
                String reported = payload.getJSONObject("client_category").getString("case");
                if (reported.equals(name)) {
                    found = payload;
                }
                // The whole list is scanned each round; if the name occurs more than once, the
                // last match is kept.
                markerSeen |= reported.equals(marker);
            }
            if (markerSeen) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the monitor reported nothing");
    }

    @Test
    public void aBridgeCallEventReachesTheApmWhenItsBidLetsItsLevelThrough() throws Exception {
        StartJobs.start();
        // Level 2 passes for bid "game" only because customP2 is on.
        config("game").customP2 = true;
        // A bid with no config is dropped.
        assertNull(report("no_settings", "unknown", null, 2));
        JSONObject payload = report("kept", "game", "https://game.example/a/b?x=1", 2);
        assertNotNull(payload);
        assertEquals("game", payload.getJSONObject("bid_info").getString("setting_bid"));
        // The host and path are split out of the URL, and its query is left out.
        assertEquals("game.example", payload.getString("host"));
        assertEquals("/a/b", payload.getString("path"));
        assertEquals("custom", payload.getString("ev_type"));
        assertEquals(DataReporter.SERVICE_NAME, ApmAgent.EVENTS.get(0).getString("service"));
    }

    @Test
    public void sampleRatesOfTheBidThenOfTheEventComeBeforeTheLevelSwitch() throws Exception {
        BidInfo.BidConfig config = config("rates");
        config.customP1 = true;
        // A sample-map rate of 0 drops the event and a rate of 1 keeps it, whatever its level:
        // bid_hit gets through at level 0, which has no switch.
        config.sampleMap.put("bid_miss", 0);
        config.sampleMap.put("bid_hit", 1);
        // The event counters act the same way when the bid's sample map has no entry for the name.
        HybridMultiMonitor.getInstance().getHybridSettingManager().getCounters().put("event_miss", 0);
        HybridMultiMonitor.getInstance().getHybridSettingManager().getCounters().put("event_hit", 1);
        assertNull(report("bid_miss", "rates", null, 1));
        assertNotNull(report("bid_hit", "rates", null, 0));
        assertNull(report("event_miss", "rates", null, 1));
        assertNotNull(report("event_hit", "rates", null, 0));
        assertNotNull(report("by_level", "rates", null, 1));
        // by_level passes on customP1; level 3 has no switch on for "rates", so it is dropped.
        assertNull(report("other_level", "rates", null, 3));
    }

    @Test
    public void theUrlParameterNamesTheReportedBidWhileSamplingFollowsTheEventsOwnBid() throws Exception {
        // The default bid lets level 5 through, while "from_param" has no switch on.
        config(BidInfo.defaultBid).customP5 = true;
        config("from_param");
        String url = "https://x.example/?a=1&bd_hybrid_monitor_bid=from_param#top";
        // With no bid set, sampling uses the default bid's switch, but the reported bid and
        // setting_bid are taken from the bd_hybrid_monitor_bid query parameter.
        JSONObject byParam = report("by_param", null, url, 5);
        assertEquals("from_param", byParam.getJSONObject("bid_info").getString("bid"));
        assertEquals("from_param", byParam.getJSONObject("bid_info").getString("setting_bid"));
        // With the bid given explicitly, sampling uses from_param's own config, which has no
        // level-5 switch, so the event is dropped.
        assertNull(report("explicit", "from_param", url, 5));
    }
}
