/*
 * Tracks how much size each event type and name pair produces within a sliding time window, and
 * reports per-key totals once the window's overall size passes a limit. Each add queues an entry
 * and updates that key's LargeSizeItem and the running total. It then evicts expired head entries
 * with matching subtractions and flushes if the total still exceeds maxTotal. A flush hands a
 * snapshot of the items to the callback and resets the queue, the map and the total.
 */
package com.bytedance.applog.monitor.exception;

import com.bytedance.applog.monitor.v3.StageEventType;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SizeWindow {

    private final long windowMillis;
    private final long maxTotal;

    private final SizeCallback callback;

    private final LinkedList<SizeEntry> entries;
    private final Map<String, LargeSizeItem> sizes;
    /**
     * Sum of the sizes of queued entries, kept in step by add, eviction and flush.
     */
    private long totalSize;

    /**
     * 创建一个新的大小计算窗口
     *
     * @param windowMillis 窗口时长
     * @param maxTotal     超过大小预警使用
     * @param callback     处理不同事件对应的大小的回调
     */
    public SizeWindow(long windowMillis, long maxTotal, SizeCallback callback) {
        this.entries = new LinkedList<>();
        this.sizes = new HashMap<>();
        this.totalSize = 0;

        this.windowMillis = windowMillis;
        this.maxTotal = maxTotal;
        this.callback = (SizeCallback) ZeusTransformUtils.wrapperContextForParams(callback,
                SizeCallback.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * 将数据放入窗口进行窗口检查
     */
    public synchronized void add(StageEventType type, String name, long timestamp, long size) {
        SizeEntry entry = new SizeEntry(type, name, timestamp, size);
        entries.add(entry);

        // key set
        String key = type + ":" + name;
        LargeSizeItem item = (LargeSizeItem) ZeusTransformUtils.preCheckCast(sizes.get(key), LargeSizeItem.class,
                "com.bytedance.minigame.transfer.plugin");
        // The first entry for a key creates its item with count 1; later entries update that same
        // item in place.
        if (item == null) {
            // put new item
            item = new LargeSizeItem(name, 1, size);
            sizes.put(key, item);
        } else {
            // keep counting
            item.count += 1;
            item.totalSize += size;
        }
        this.totalSize += size;

        // Evicting before the threshold check means expired sizes no longer count toward maxTotal.
        this.evictExpired(timestamp);
        // do callback
        if (totalSize > maxTotal) {
            this.flush();
        }
    }

    /**
     * 排除超出时间窗口的数据
     */
    private void evictExpired(long currentTime) {
        while (!entries.isEmpty() && ((SizeEntry) ZeusTransformUtils.preCheckCast(entries.getFirst(), SizeEntry.class,
                "com.bytedance.minigame.transfer.plugin")).timestamp < currentTime - windowMillis) {
            // remove first and keep removed
            SizeEntry removed = (SizeEntry) ZeusTransformUtils.preCheckCast(entries.removeFirst(), SizeEntry.class,
                    "com.bytedance.minigame.transfer.plugin");
            // reset item
            String key = removed.type + ":" + removed.name;
            LargeSizeItem item = (LargeSizeItem) ZeusTransformUtils.preCheckCast(sizes.get(key), LargeSizeItem.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (item == null) continue;
            // An item whose last entry expires is removed rather than left at count 0.
            if (item.count > 1) {
                item.count -= 1;
                item.totalSize -= removed.size;
            } else {
                sizes.remove(key);
            }
            this.totalSize -= removed.size;
        }
    }

    /**
     * 清空窗口并回调
     */
    private void flush() {
        // The copy still refers to the same item objects, but once sizes is cleared the window
        // creates fresh items and never changes the handed-off ones.
        Map<String, LargeSizeItem> map = new HashMap<>(sizes);
        sizes.clear();
        entries.clear();
        totalSize = 0;
        if (this.callback != null) {
            this.callback.onFlush(map);
        }
    }

    // region getter

    public int size() {
        return this.entries.size();
    }

    /**
     * Covers only entries not yet evicted or flushed; eviction runs only during add, so stale
     * entries stay counted until the next add.
     */
    public long getTotalSize() {
        return totalSize;
    }

    // endregion

    public interface SizeCallback {
        void onFlush(Map<String, LargeSizeItem> sizes);
    }

    static class SizeEntry {
        StageEventType type;
        String name;
        long timestamp;
        long size;

        public SizeEntry(StageEventType type, String name, long timestamp, long size) {
            this.type = type;
            this.name = name;
            this.timestamp = timestamp;
            this.size = size;
        }
    }

    /**
     * Per-key aggregate handed to the callback: how many in-window entries the key has and the sum
     * of their sizes.
     */
    public static class LargeSizeItem {
        public String eventName;
        public int count;
        public long totalSize;

        public LargeSizeItem(String eventName, int count, long totalSize) {
            this.eventName = eventName;
            this.count = count;
            this.totalSize = totalSize;
        }

        @Override
        public String toString() {
            return "LargeSizeItem{" +
                    "eventName='" + eventName + '\'' +
                    ", count=" + count +
                    ", totalSize=" + totalSize +
                    '}';
        }
    }
}
