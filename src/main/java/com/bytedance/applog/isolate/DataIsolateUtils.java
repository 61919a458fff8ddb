/*
 * Groups events and resolves isolation key values from events or params, with USER_ID the only key
 * resolved.
 */
package com.bytedance.applog.isolate;

import com.bytedance.applog.model.Event;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DataIsolateUtils {

    public static Map<String, List<Event>> groupByKey(DataIsolateKey key, List<Event> events) {
        events = (List<Event>) ZeusTransformUtils.wrapperContextForParams(
                events, List.class, "com.bytedance.minigame.transfer.plugin"
        );
        Map<String, List<Event>> eventMap = new HashMap<>();
        Iterator<Event> iterator = events.iterator();
        Event e;
        String k;
        while (iterator.hasNext()) {
            e = (Event) ZeusTransformUtils.preCheckCast(
                    iterator.next(), Event.class,
                    "com.bytedance.minigame.transfer.plugin"
            );
            // Events are bucketed by the resolved string, keeping input order within each bucket;
            // with a null key every event lands in one bucket keyed by the default value.
            k = DataIsolateUtils.resolveKey(key, e, "");
            if (!eventMap.containsKey(k)) {
                eventMap.put(k, new ArrayList<>());
            }
            ((List<Event>) ZeusTransformUtils.preCheckCast(
                    eventMap.get(k), List.class,
                    "com.bytedance.minigame.transfer.plugin"
            )).add(e);
        }
        return eventMap;
    }

    public static String resolveKey(DataIsolateKey key, JSONObject params, String defaultValue) {
        // Null params, a null key, or a key other than USER_ID yield defaultValue.
        if (params == null || key == null) return defaultValue;
        if (key == DataIsolateKey.USER_ID) {
            // A missing user_id resolves to "0", so params without one share that key.
            return params.optString("user_id", "0");
        }
        return defaultValue;
    }

    public static String resolveKey(DataIsolateKey key, Event event, String defaultValue) {
        if (event == null || key == null) return defaultValue;
        if (key == DataIsolateKey.USER_ID) {
            // Uses the event's userId converted to a string and ignores defaultValue.
            return String.valueOf(event.userId);
        }
        return defaultValue;
    }
}
