/*
 * Consumes the shared LinkedList that LogQueue fills, holding its monitor for every queue change
 * and waiting on it for new items. Only the head is examined: while the head is still inside its
 * retry pause, the worker waits up to the pause length and looks again. A failed item goes to the
 * tail, so the items behind it are tried before it reaches the head again.
 */
package com.bytedance.framwork.core.logqueue;

import android.content.Context;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The queue's worker thread: takes the oldest item, hands it to the sender registered for its type
 * and, when delivery fails, puts it back to be tried again after a pause, until the sender's retry
 * count or expiry time runs out. It sleeps while the queue is empty or the checker says the context
 * can't send.
 */
class LogSendWorker extends Thread {
    private static final long RETRY_PAUSE_MS = 5000;

    private final Context context;
    private final LogQueue logQueue;
    private final LinkedList<LogItem> queue;
    /**
     * Shared with the creator; once it is set, the loop ends at its next check.
     */
    private final AtomicBoolean stopped;

    LogSendWorker(Context context, LogQueue logQueue, LinkedList<LogItem> queue, AtomicBoolean stopped) {
        super("LogSendWorker");
        // As a daemon, the worker never keeps the process alive.
        setDaemon(true);
        this.context = context;
        this.logQueue = logQueue;
        this.queue = queue;
        this.stopped = stopped;
    }

    void wakeUp() {
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    void quit() {
        stopped.set(true);
        wakeUp();
    }

    @Override
    public void run() {
        while (!stopped.get()) {
            LogItem item;
            synchronized (queue) {
                item = queue.peek();
                if (item == null || !LogUtils2.checkContext(context)
                        || System.currentTimeMillis() - item.lastTryTime < RETRY_PAUSE_MS) {
                    try {
                        // An empty queue waits until wakeUp; otherwise the wait is bounded by the
                        // pause, so the timing and context checks run again.
                        queue.wait(item == null ? 0 : RETRY_PAUSE_MS);
                    } catch (InterruptedException e) {
                        // An interrupt ends the worker for good.
                        return;
                    }
                    continue;
                }
                // The item leaves the queue before delivery, and delivery runs outside the lock,
                // so producers are not blocked by the network call.
                queue.poll();
            }
            deliver(item);
        }
    }

    private void deliver(LogItem item) {
        LogSender sender = logQueue.getSender(item.type);
        if (sender == null) {
            // With no sender registered for the type, the item is dropped.
            return;
        }
        // When it is unset, the first attempt stamps createTime, and expiry is counted from then.
        if (item.createTime == 0) {
            item.createTime = System.currentTimeMillis();
        }
        boolean sent;
        try {
            sent = sender.deliver(item.type, item.data);
        } catch (Throwable t) {
            sent = false;
        }
        if (sent) {
            return;
        }
        LogSender.LogConfig config = sender.getConfig();
        LogSender.ResponseConfig responseConfig = sender.getResponseConfig();
        boolean retry = responseConfig == null || responseConfig.isRetryEnabled();
        long expire = config.getExpireTime();
        item.retryCount++;
        item.lastTryTime = System.currentTimeMillis();
        // With a retry count of 3, an item is requeued after failures 1 to 3 and dropped after the
        // fourth, so it gets at most four tries; an expire time of 0 or less never expires.
        if (retry && item.retryCount <= config.getRetryCount()
                && (expire <= 0 || item.lastTryTime - item.createTime < expire)) {
            synchronized (queue) {
                queue.addLast(item);
            }
        }
    }
}
