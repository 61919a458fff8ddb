/*
 * Buffers log events in memory and passes them in batches to a LogWriter. recordEvent turns a
 * JSONObject into a LogEvent stamped with the current time and queues it. init subscribes to
 * AsyncEventManager so that onTick can trigger flush. flush copies the whole queue into a snapshot
 * under the queue's lock, clears the queue, then calls saveLogs, so events added while saving wait
 * for a later flush. The disabled flag stops recordEvent and onTick, but not direct addEvent or
 * flush calls.
 */
package com.bytedance.framwork.core.sdklib;

import android.content.Context;

import com.bytedance.framwork.core.sdklib.model.LogEvent;
import com.bytedance.framwork.core.sdklib.event.AsyncEventManager;
import com.bytedance.framwork.core.sdklib.event.TimeListener;
import com.bytedance.framwork.core.sdklib.util.CollectionUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.LinkedList;

import org.json.JSONObject;

/**
 * 内部事件管理器
 * 负责：
 * 聚合原始 LogEvent
 */
public class MonitorManager implements TimeListener {

    private static final String TAG = "MonitorManager";

    /**
     * When addEvent sees this many queued events, it forces a flush before adding, so the new
     * event still goes into the queue.
     */
    private static final int MAX_PENDING_EVENTS = 200;
    private final LinkedList<LogEvent> pendingEvents = new LinkedList<>();
    private LogWriter logStore;
    private String appId;

    /**
     * Without force, flush needs at least this many events or more than 120,000 ms since
     * lastFlushTime. For example, 3 events queued 60 s after the last flush stay queued.
     */
    private final int BATCH_SIZE = 5;
    private long lastFlushTime = 0;
    private final int flushIntervalMs = 2 * 60 * 1000;
    private boolean disabled = false;


    public MonitorManager(Context context, String appId) {
        this.logStore = LogWriter.getInstance((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        this.appId = appId;
    }


    /**
     * Must be called before onTick can fire, because the constructor does not subscribe.
     */
    public void init() {
        AsyncEventManager.getInstance().addListener(this);
    }

    /**
     * 接收外部事件
     */
    public void recordEvent(String type, String eventName, JSONObject event) {

        if (disabled) return;

        // A null event is ignored silently.
        if (event != null) {
            LogEvent e = new LogEvent(appId, type, eventName, event.toString(), System.currentTimeMillis());
            addEvent(e);
        }
    }

    /**
     * 时间驱动聚合（由 AsyncEventManager 推送）
     */
    @Override
    public void onTick(long nowMillis) {
        if (disabled) return;
        flush(nowMillis, false);
    }


    public void addEvent(LogEvent event) {
        // 防止事件堆积过多（异常保护）
        if (pendingEvents.size() >= MAX_PENDING_EVENTS) {
            // 强制聚合一次
            flush(System.currentTimeMillis(), true);
        }
        // Locks on the list because flush and clearPending also lock on it while they copy and
        // clear.
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
    }

    /**
     * 满足条件时，将 pending 事件批量交给 LogWriter 保存。
     */
    public boolean flush(long currentTimeMillis, boolean force) {
        int size = pendingEvents.size();
        if (size <= 0) {
            return false;
        }
        // 条件触发，满足任意一条即可：
        // 1. 强制聚合
        // 2. 条数达到 BATCH_SIZE
        // 3. 超过 intervalMs 没聚合

        if (!force && size < BATCH_SIZE && currentTimeMillis - lastFlushTime <= flushIntervalMs) {
            return false;
        }
        // Updated before the snapshot, so the interval restarts even when saveLogs throws.
        lastFlushTime = currentTimeMillis;

        LinkedList<LogEvent> snapshot;

        synchronized (pendingEvents) {
            snapshot = new LinkedList<>(pendingEvents);
            pendingEvents.clear();
        }

        if (!CollectionUtils.isListEmpty(snapshot)) {
            // Exceptions from saveLogs are swallowed. The events have already been removed from
            // the queue, and flush still returns true.
            try {
                // 交给 LogWriter 保存事件
                logStore.saveLogs(appId, snapshot);
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * 清空待聚合队列
     */
    public void clearPending() {
        synchronized (pendingEvents) {
            pendingEvents.clear();
        }
    }


    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

}
