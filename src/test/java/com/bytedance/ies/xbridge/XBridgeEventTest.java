/*
 * Drives the event methods through WebJobs helpers. xbridgeContainer builds a registry whose page
 * deliveries are added to a list as "name{data}". callXBridge and callMapXBridge call a method by
 * name and return "name[result]". EventCenter is static and shared by all tests. Event names
 * therefore carry the current time and container ids carry nanoTime, so no test sees another's
 * cached events.
 */
package com.bytedance.ies.xbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bytedance.ies.xbridge.event.BridgeEvent;
import com.bytedance.ies.xbridge.event.EventCenter;
import com.bytedance.ies.xbridge.event.handler.PublishEventHandler;
import com.bytedance.ies.xbridge.event.handler.SubscribeEventMethod;
import com.bytedance.ies.xbridge.event.handler.UnsubscribeEventMethod;
import com.bytedance.minigame.transfer.example.WebJobs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The XBridge event centre: a page's subscribe, publish and unsubscribe calls through a
 * container's registry, and the rules of delivery (container, replay, expiry, bad params); the
 * map-param keyboard methods; and a page's cert.openByteCert call.
 */
@RunWith(RobolectricTestRunner.class)
public class XBridgeEventTest {

    /**
     * The three event methods are registered once for the whole class, before any test calls them.
     */
    @BeforeClass
    public static void register() {
        BridgeMethodRegistryHolder.registerIDLMethod(SubscribeEventMethod.class);
        BridgeMethodRegistryHolder.registerIDLMethod(PublishEventHandler.class);
        BridgeMethodRegistryHolder.registerIDLMethod(UnsubscribeEventMethod.class);
    }

    /**
     * Builds publish params: an event name, a timestamp in ms and a params map holding one score.
     */
    private static Map<String, Object> publish(String name, long timestamp, int score) {
        return Map.of("eventName", name, "timestamp", timestamp, "params", Map.of("score", score));
    }

    @Test
    public void jobDeliversTheEventUntilThePageUnsubscribes() throws Exception {
        String result = WebJobs.xbridgeEvents();
        // The job's transcript must show the page received the scoreChanged event with score 7.
        assertTrue(result, result.contains("page received=[scoreChanged{score=7}]"));
    }

    @Test
    public void eventsReachOnlyTheirContainerAndCachedOnesReplay() {
        List<String> pageA = new ArrayList<>();
        List<String> pageB = new ArrayList<>();
        XBridgeRegistry a = WebJobs.xbridgeContainer("a-" + System.nanoTime(), pageA);
        String bId = "b-" + System.nanoTime();
        XBridgeRegistry b = WebJobs.xbridgeContainer(bId, pageB);
        long now = System.currentTimeMillis();
        // Published before anyone subscribed: kept, and replayed to a subscriber whose id is older.
        WebJobs.callXBridge(a, "x.publishEvent", publish("replay" + now, now, 1));
        // The eventId equals the publish timestamp, and the cached event is still replayed, giving
        // one delivery to page A.
        WebJobs.callXBridge(a, "x.subscribeEvent", Map.of("eventName", "replay" + now, "eventId", now));
        assertEquals(List.of("replay" + now + "{score=1}"), pageA);

        WebJobs.callXBridge(a, "x.subscribeEvent", Map.of("eventName", "only" + now, "eventId", now));
        WebJobs.callXBridge(b, "x.subscribeEvent", Map.of("eventName", "only" + now, "eventId", now));
        BridgeEvent forB = new BridgeEvent("only" + now, now + 1);
        forB.setData(Map.of("to", "b"));
        forB.setBridgeId(bId);
        // The event is posted straight to EventCenter, marked with B's bridge id. Both containers
        // subscribed to the name, but only B's page may receive it.
        EventCenter.post(forB);
        assertEquals(List.of("only" + now + "{to=b}"), pageB);
        // Page A still holds only its replayed event.
        assertEquals(1, pageA.size());
    }

    @Test
    public void expiredEventsAreNotReplayed() {
        List<String> page = new ArrayList<>();
        XBridgeRegistry c = WebJobs.xbridgeContainer("c-" + System.nanoTime(), page);
        long now = System.currentTimeMillis();
        // Events older than 1000 ms count as expired. The first event below is dated 5000 ms ago.
        EventCenter.setEventTimeout(1000);
        try {
            WebJobs.callXBridge(c, "x.publishEvent", publish("old" + now, now - 5000, 1));
            // The next post drops the event that is older than the timeout.
            WebJobs.callXBridge(c, "x.publishEvent", publish("other" + now, now, 2));
            WebJobs.callXBridge(c, "x.subscribeEvent", Map.of("eventName", "old" + now, "eventId", 0));
            // The expired event was dropped, so a later subscriber gets nothing.
            assertEquals(List.of(), page);
        } finally {
            // Restores the 300000 ms timeout so later tests keep their cached events.
            EventCenter.setEventTimeout(300000);
        }
    }

    @Test
    public void badParamsFailAndScopesHold() {
        XBridgeRegistry web = WebJobs.xbridgeContainer("d-" + System.nanoTime(), new ArrayList<>());
        // Publishing without an eventName fails with code -3, an empty message and empty data.
        assertEquals("x.publishEvent[{code=-3, msg=, data={}}]",
                WebJobs.callXBridge(web, "x.publishEvent", Map.of("params", Map.of())));
        // A name without a timestamp or params is rejected the same way.
        assertEquals("x.publishEvent[{code=-3, msg=, data={}}]",
                WebJobs.callXBridge(web, "x.publishEvent", Map.of("eventName", "e")));
        // Subscribing without an eventId fails too.
        assertEquals("x.subscribeEvent[{code=-3, msg=, data={}}]",
                WebJobs.callXBridge(web, "x.subscribeEvent", Map.of("eventName", "e")));
        // Registered for Lynx only: a web lookup doesn't find it.
        BridgeRegistry2 lynxOnly = new BridgeRegistry2();
        // Registered for the LYNX platform type only.
        lynxOnly.register(UnsubscribeEventMethod.class, XBridgePlatformType.LYNX, false);
        assertNull(lynxOnly.findMethod(XBridgePlatformType.WEB, "x.unsubscribeEvent"));
        assertEquals(UnsubscribeEventMethod.class, lynxOnly.findMethod(XBridgePlatformType.LYNX, "x.unsubscribeEvent"));
    }

    @Test
    public void keyboardJobTellsThePageTheKeyboardHeightUntilItUnsubscribes() throws Exception {
        String result = WebJobs.xbridgeKeyboard();
        // The transcript ends with the keyboard height event and one gameSaved event, and nothing
        // after them.
        assertTrue(result, result.endsWith(
                "page received=[keyboardStatusChange{height=900, visible=true}, gameSaved{slot=2}]"));
    }

    @Test
    public void mapParamEventMethodsRejectBadPayloadsAndReadAPagesTimeInMs() throws Exception {
        WebJobs.registerKeyboardMethods();
        // The container is tied to an activity that Robolectric has built and set up.
        XBridgeRegistry web = WebJobs.xbridgeContainer("e-" + System.nanoTime(),
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), new ArrayList<>());
        assertEquals("x.subscribeEvent[{code=-3, msg=, data={}}]",
                WebJobs.callMapXBridge(web, "x.subscribeEvent", Map.of("eventName", "e")));
        assertEquals("x.publishEvent[{code=-3, msg=, data={}}]",
                WebJobs.callMapXBridge(web, "x.publishEvent", Map.of("eventName", "", "timestamp", 1.0)));
        assertEquals("x.unsubscribeEvent[{code=-3, msg=, data={}}]",
                WebJobs.callMapXBridge(web, "x.unsubscribeEvent", Map.of()));
        // A page's time in ms, as its JSON gives it: an event cached before it is not replayed.
        long now = System.currentTimeMillis();
        List<String> page = new ArrayList<>();
        XBridgeRegistry late = WebJobs.xbridgeContainer("f-" + System.nanoTime(),
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get(), page);
        // Published 1000 ms before the subscriber's timestamp on the next line.
        WebJobs.callMapXBridge(late, "x.publishEvent", Map.of("eventName", "early" + now, "timestamp", now - 1000));
        WebJobs.callMapXBridge(late, "x.subscribeEvent", Map.of("eventName", "early" + now, "timestamp", now));
        // The event was published before the subscriber's time, so it is not replayed.
        assertEquals(List.of(), page);
    }

    @Test
    public void aPageCallOfOpenByteCertSetsTheCertSdkUpAndGetsTheCertificationResult() throws Exception {
        String result = com.bytedance.minigame.transfer.example.CertJobs.bridge();
        // The page's result has code 0, with errorCode -1004 inside its data, and the transcript
        // shows "after true".
        assertTrue(result, result.contains(", after true; page -> {\"code\":0,\"msg\":\"\",\"data\":{\"errorCode\":-1004,"));
        // The certification result carries the ticket "tk-bridge".
        assertTrue(result, result.contains("\"ticket\":\"tk-bridge\""));
    }
}
