package com.bytedance.ies.xbridge.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The XBridge event centre (W10): who hears a published event. */
@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {
    private static final class Heard implements NativeEventListener {
        final List<String> events = new ArrayList<>();

        @Override
        public void onEvent(Js2NativeEvent event) {
            events.add(event.getEventName() + (event.getParams() == null ? "" : " " + event.getParams().getString("level")));
        }
    }

    private static BridgeEvent event(String name, long timestamp, String level) {
        BridgeEvent event = new BridgeEvent(name, timestamp);
        event.setData(Collections.singletonMap("level", level));
        return event;
    }

    @Test
    public void aSubscriberHearsEventsUntilItUnsubscribes() {
        Heard heard = new Heard();
        EventCenter.subscribe("game.level", heard);
        EventCenter.post(event("game.level", System.currentTimeMillis() + 1, "3"));
        EventCenter.unsubscribe("game.level", heard);
        EventCenter.post(event("game.level", System.currentTimeMillis() + 1, "4"));

        assertEquals(Collections.singletonList("game.level 3"), heard.events);
    }

    @Test
    public void eventsSentBeforeASubscriptionReachOnlySubscribersFromAnEarlierTime() {
        long sent = System.currentTimeMillis();
        EventCenter.post(event("game.paid", sent, "9"));
        Heard late = new Heard();
        Heard fromBefore = new Heard();
        EventCenter.subscribeAt("game.paid", late, sent + 1000);
        EventCenter.subscribeAt("game.paid", fromBefore, sent - 1000);

        assertEquals(Collections.emptyList(), late.events);
        assertEquals(Collections.singletonList("game.paid 9"), fromBefore.events);
    }

    @Test
    public void anEventForOneContainerReachesOnlyThatContainer() {
        Heard mine = new Heard();
        Heard other = new Heard();
        EventCenter.subscribeToContainer("game.closed", mine, "page-1");
        EventCenter.subscribeToContainer("game.closed", other, "page-2");
        BridgeEvent closed = event("game.closed", System.currentTimeMillis() + 1, "1");
        closed.setBridgeId("page-1");
        EventCenter.post(closed);

        assertEquals(Collections.singletonList("game.closed 1"), mine.events);
        assertEquals(Collections.emptyList(), other.events);
    }
}
