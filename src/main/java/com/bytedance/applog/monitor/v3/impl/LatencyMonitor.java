/*
 * Counts event latencies in buckets keyed by priority, event type and latency range, and reports
 * each bucket as an sdk_event_latency event when polled. recordLatency increments a bucket's count
 * while holding a lock on the map. pollEvents removes buckets under the same lock until a size
 * budget is spent, and appendEvents copies the polled JSON into an array. clearCache turns polling
 * off and nothing here turns it back on, while recordLatency keeps counting.
 */
package com.bytedance.applog.monitor.v3.impl;

import android.content.Context;
import android.os.HandlerThread;
import android.util.Pair;

import com.bytedance.applog.monitor.v3.EventCache;
import com.bytedance.applog.monitor.v3.EventUtils;
import com.bytedance.applog.monitor.v3.MonitorConfig;
import com.bytedance.applog.monitor.v3.StageEventType;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatencyMonitor implements EventCache<JSONObject> {

    private boolean enabled = true;
    private MonitorConfig context;
    /**
     * Keys have the form priority_type_scope; for example, priority 2 with latency 5 gives "2_" +
     * type + "_l_1_10". Every access is synchronized on this map.
     */
    private final Map<String, LatencyRecord> pendingLatencies = new ConcurrentHashMap<>();

    /**
     * Each name gives a lower and an upper bound. l_0_60 is only the starting value of a new
     * record, because scopeFor never returns it.
     */
    private enum EventLatencyScope {
        l_0_60,
        l_0_1,
        l_1_10,
        l_10_20,
        l_20_30,
        l_30_40,
        l_40_50,
        l_50_60,
        l_60_120,
        l_120_,
    }

    /**
     * Holds one bucket's tally. Priority, type and scope are copied in when the record is created
     * and then stay fixed, so only count changes.
     */
    private static class LatencyRecord {

        // 总次数
        int count = 0;
        // 优先级
        int priority = -1;
        // 事件类型
        StageEventType eventType = StageEventType.V3_EVENT;
        // 时间区间
        EventLatencyScope scope = EventLatencyScope.l_0_60;

        /**
         * stage is always 2 and event_type uses the type's label. The timestamp, id and datetime
         * are taken at poll time, not when the latencies were recorded.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("event", "sdk_event_latency");

                JSONObject params = new JSONObject();
                params.put("stage", 2);
                params.put("event_priority", priority);
                params.put("event_type", eventType.getLabel());
                params.put("interval_scope", scope.toString());
                params.put("event_count", count);
                json.put("params", params);

                json.put("local_time_ms", System.currentTimeMillis());
                json.put("event_id", EventUtils.nextAltId());
                json.put("datetime", EventUtils.formatNow());

            } catch (Throwable e) {
            }

            return json;
        }

        // 不用真实计算，预留空间，粗略算下吧
        public long size() {
            // Every bucket is charged a flat 231 against the poll budget.
            return 21 * 11;
        }
    }

    public LatencyMonitor(MonitorConfig context) {
        this.context = context;
    }

    @Override
    public void init(Context context, HandlerThread workerThread, String uuid) {
        Context context1 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void clearCache() {
        enabled = false;
    }

    @Override
    public void putEvents(Map<String, JSONObject> records) {
        Map<String, JSONObject> records1 = (Map<String, JSONObject>) ZeusTransformUtils.wrapperContextForParams(records, Map.class, "com.bytedance.minigame.transfer.plugin");

    }

    @Override
    public Pair<Map<String, JSONObject>, Long> pollEvents(long capacity) {
        // When polling is disabled or there are no buckets, the caller gets a null map and the
        // capacity back unchanged.
        if (!enabled || pendingLatencies.isEmpty()) {
            return new Pair<>(null, capacity);
        }

        Map<String, JSONObject> result = new HashMap<>();
        synchronized (pendingLatencies) {
            for (Object key2 : pendingLatencies.keySet()) {
                String key = (String) ZeusTransformUtils.preCheckCast(key2, String.class, "com.bytedance.minigame.transfer.plugin");
                // remove hands back the bucket and deletes it, so each bucket is reported once and
                // the next recordLatency for that key starts a new count.
                LatencyRecord record = (LatencyRecord) ZeusTransformUtils.preCheckCast(pendingLatencies.remove(key), LatencyRecord.class, "com.bytedance.minigame.transfer.plugin");
                if (record == null) {
                    continue;
                }

                result.put(key, record.toJson());

                // The budget is charged after the record is added, so the record that crosses zero
                // is still included. For example, capacity 500 gives 269, then 38, then -193, so
                // three records are returned.
                capacity -= record.size();
                if (capacity <= 0) {
                    break;
                }
            }
        }
        return new Pair(result, capacity);
    }

    @Override
    public void appendEvents(Map<String, JSONObject> records, JSONArray array) {
        for (Object value : ((Map<String, JSONObject>) ZeusTransformUtils.wrapperContextForParams(records, Map.class, "com.bytedance.minigame.transfer.plugin")).values()) {
            array.put((JSONObject) ZeusTransformUtils.preCheckCast(value, JSONObject.class, "com.bytedance.minigame.transfer.plugin"));
        }
    }

    public void recordLatency(int priority, StageEventType type, int latency) {
        EventLatencyScope scope = scopeFor(latency);
        String key = priority + "_" + type.toString() + "_" + scope.toString();
        // Get-or-create and the increment run under the same lock as pollEvents, so an increment
        // can't land on a record that a poll has just removed.
        synchronized (pendingLatencies) {
            LatencyRecord record = (LatencyRecord) ZeusTransformUtils.preCheckCast(pendingLatencies.get(key), LatencyRecord.class, "com.bytedance.minigame.transfer.plugin");
            if (record == null) {
                record = new LatencyRecord();
                record.scope = scope;
                record.eventType = type;
                record.priority = priority;
                pendingLatencies.put(key, record);
            }

            record.count++;
        }
    }

    /**
     * Upper bounds are inclusive and checked in ascending order: 1 gives l_0_1, 10 gives l_1_10,
     * 11 gives l_10_20 and 121 gives l_120_. Zero and negative latencies fall into l_0_1.
     */
    private EventLatencyScope scopeFor(int latency) {
        if (latency <= 1) {
            return EventLatencyScope.l_0_1;
        } else if (latency <= 10) {
            return EventLatencyScope.l_1_10;
        } else if (latency <= 20) {
            return EventLatencyScope.l_10_20;
        } else if (latency <= 30) {
            return EventLatencyScope.l_20_30;
        } else if (latency <= 40) {
            return EventLatencyScope.l_30_40;
        } else if (latency <= 50) {
            return EventLatencyScope.l_40_50;
        } else if (latency <= 60) {
            return EventLatencyScope.l_50_60;
        } else if (latency <= 120) {
            return EventLatencyScope.l_60_120;
        } else {
            return EventLatencyScope.l_120_;
        }
    }
}
