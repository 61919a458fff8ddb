/*
 * Process-wide log queue shared by all senders: each sender registers under its type and enqueues
 * byte payloads, and one background worker, created and started in the constructor, is given the
 * same list and stop flag. Producers and stop both lock the list object itself, so code touching
 * the list should hold that lock. Once stopped, the queue rejects registrations and new items, and
 * nothing shown ever clears the flag again.
 */
package com.bytedance.framwork.core.logqueue;

import android.content.Context;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LogQueue {

    static final boolean DEBUG = false;
    static final String TAG = "LogQueue";
    /**
     * Cap on pending items; when it is reached, the oldest item is dropped to make room for the
     * new one.
     */
    private static final int MAX_QUEUE_SIZE = 2000;

    private final Context mContext;
    private final Map<String, LogSender> senders; // name，sender 的集合，所有的 sender
    private static LogQueue instance; // 单例对象
    private final LinkedList<LogItem> queue; // 这个是使用多个 loggerSdk 生产的消息的队列
    private final AtomicBoolean stopped;
    private final LogSendWorker worker;

    /**
     * Lazily creates the singleton with double-checked locking; only the first caller's context is
     * used, and later contexts are ignored.
     */
    public static LogQueue getInstance(final Context context) {
        Context context2 =((Context) ZeusTransformUtils.wrapperContextForParams(context,
                            Context.class, "com.bytedance.minigame.transfer.plugin"));
        if (instance == null) {
            synchronized (LogQueue.class) {
                if (instance == null) {
                    instance = new LogQueue(context2);
                }
            }
        }
        return instance;
    }

    /**
     * Stops the current instance but leaves it in place, so getInstance keeps returning the
     * stopped queue.
     */
    public static void stopInstance() {
        synchronized (LogQueue.class) {
            if (instance != null) {
                instance.stop();
            }
        }
    }

    /**
     * Private constructor.
     */
    private LogQueue(final Context context) {
        Context context2 =((Context) ZeusTransformUtils.wrapperContextForParams(context,
                            Context.class, "com.bytedance.minigame.transfer.plugin"));
        stopped = new AtomicBoolean(false);
        queue = new LinkedList<>();
        mContext = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context2.getApplicationContext(),
                            "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                            "com.bytedance.minigame.transfer.plugin");
        senders = new ConcurrentHashMap<>(); // Sender 的集合
        worker = new LogSendWorker(mContext, this, queue, stopped);
        worker.start();
    }

    LogSender getSender(String type) {
        return (LogSender) ZeusTransformUtils.preCheckCast(senders.get(type), LogSender.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * 注册 Sender
     *
     * @param type   type
     * @param sender sender
     */
    public void register(final String type, final LogSender sender) {
        if (isStopped()) {
            return;
        }
        if (sender == null) {
            return;
        }
        // A second sender with the same type replaces the first in the map.
        senders.put(type, sender);
    }

    /**
     * 反注册
     * @param sender sender
     */
    public void unregister(final LogSender sender) {
        if (isStopped()) {
            return;
        }
        if (sender == null) {
            return;
        }
        // Removal is by type, so whichever sender currently holds that type is removed, even if it
        // is a different object.
        senders.remove(sender.getType());
    }

    Map<String, LogSender> getSenders() {
        return senders;
    }

    /**
     * 入队
     *
     * @param type log type
     * @param item content，byte[]
     * @return whether is succeeded
     */
    boolean enqueue(final String type, final byte[] item) {
        if (isStopped()) {
            return false;
        }
        if (item == null || item.length <= 0) {
            return false;
        }
        // Items are accepted only for types that have a registered sender; otherwise this returns
        // false.
        final LogSender sender = getSender(type);
        if (sender == null) {
            return false;
        }
        boolean enqueued;
        synchronized (queue) {
            // Checked again inside the lock because stop may have set the flag since the earlier
            // unlocked check.
            if (stopped.get()) {
                return false;
            }
            // Example: with 2000 items queued, poll removes the head (the oldest), and the new
            // item becomes the 2000th.
            if (queue.size() >= MAX_QUEUE_SIZE) {
                queue.poll();
            }
            enqueued = queue.add(new LogItem(type, item));
            // The worker is woken after each add while the lock is still held.
            worker.wakeUp();
        }
        return enqueued;
    }

    boolean isStopped() {
        return stopped.get();
    }

    /**
     * Pending items are discarded, not sent; the flag is then set and the worker is told to quit.
     */
    void stop() {
        synchronized (queue) {
            queue.clear();
        }
        stopped.set(true);
        worker.quit();
    }

    static void logTrace(String x) {

    }

    static void logEvent(final String name, final String message) {
    }
}
