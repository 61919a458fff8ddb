/*
 * Counts how often each event type and name pair occurs within a sliding time window, and hands
 * those counts to a callback once too many records pile up. Each add queues a timestamped record
 * and bumps a per-key counter. It then drops records from the queue head that fell out of the
 * window and decrements their counters. If more records than the limit remain, a snapshot of the
 * counts goes to the callback and the window restarts empty. The queue and map change only inside
 * the synchronized add.
 */
package com.bytedance.applog.monitor.exception;

import com.bytedance.applog.monitor.v3.StageEventType;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class FrequencyWindow {

    private final long windowMillis;
    private final long maxSize;

    private final FrequencyCallback callback;

    /**
     * Records are kept in arrival order, and eviction stops at the first head record still inside
     * the window, so timestamps are expected not to decrease between adds.
     */
    private final LinkedList<Record> entries;
    /**
     * Live count per "type:name" key, matching the number of queued records with that key; a key
     * whose count would reach zero is removed.
     */
    private final Map<String, Integer> counts;

    /**
     * 创建一个新的频次计算窗口
     *
     * @param windowMillis 窗口时长
     * @param maxSize      超过多少自动 flush 避免数据过多
     * @param callback     处理不同事件对应的频次的回调
     */
    public FrequencyWindow(long windowMillis, long maxSize, FrequencyCallback callback) {
        this.entries = new LinkedList<>();
        this.counts = new HashMap<>();

        this.windowMillis = windowMillis;
        this.maxSize = maxSize;
        this.callback = (FrequencyCallback) ZeusTransformUtils.wrapperContextForParams(callback,
                FrequencyCallback.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * 将数据放入窗口进行窗口检查
     */
    public synchronized void add(StageEventType eventType, String eventName, long currentTime) {
        Record record = new Record(eventType, eventName, currentTime);
        entries.add(record);

        String key = eventType + ":" + eventName;
        Integer count = (Integer) ZeusTransformUtils.preCheckCast(counts.get(key), Integer.class,
                "com.bytedance.minigame.transfer.plugin");
        if (count == null) {
            counts.put(key, 1);
        } else {
            counts.put(key, count + 1);
        }

        // Eviction runs before the limit check, so only records still inside the window count
        // toward maxSize.
        this.evictExpired(currentTime);

        // The check is strictly greater: with maxSize 3, the fourth in-window record triggers the
        // flush.
        if (entries.size() > maxSize) {
            this.flush();
        }
    }

    /**
     * 排除超出时间窗口的数据
     */
    private void evictExpired(long currentTime) {
        // A record is expired when older than currentTime - windowMillis: with windowMillis 1000
        // at time 1200, a record at 0 is dropped and one at 200 is kept.
        while (!entries.isEmpty() && ((Record) ZeusTransformUtils.preCheckCast(entries.getFirst(), Record.class,
                "com.bytedance.minigame.transfer.plugin")).timestamp < currentTime - windowMillis) {
            Record old = (Record) ZeusTransformUtils.preCheckCast(entries.removeFirst(), Record.class,
                    "com.bytedance.minigame.transfer.plugin");
            String oldKey = old.type + ":" + old.name;
            Integer oldCount = (Integer) ZeusTransformUtils.preCheckCast(counts.get(oldKey), Integer.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (oldCount == null) continue;
            if (oldCount > 1) {
                counts.put(oldKey, oldCount - 1);
            } else {
                counts.remove(oldKey);
            }
        }
    }

    /**
     * 获取窗口数量
     */
    public int size() {
        return this.entries.size();
    }

    /**
     * 清空窗口并回调
     */
    private void flush() {
        // The callback receives a copy, so it may keep the map while this window refills; it runs
        // on the adding thread while the lock is still held.
        Map<String, Integer> map = new HashMap<>(counts);
        counts.clear();
        entries.clear();
        if (this.callback != null) {
            this.callback.onFlush(map);
        }
    }

    public interface FrequencyCallback {
        void onFlush(Map<String, Integer> counts);
    }

    static class Record {
        StageEventType type;
        String name;
        long timestamp;

        public Record(StageEventType type, String name, long timestamp) {
            this.type = type;
            this.name = name;
            this.timestamp = timestamp;
        }
    }
}
