/*
 * Wraps an Android Handler on its own HandlerThread so callers can send runnables and messages
 * before that thread's Looper exists. Until the looper is prepared, sends are buffered in two
 * concurrent queues, one for timed messages with their absolute deadline and one for
 * front-of-queue messages. Once LooperThread creates the Handler, it posts a QueueDrainer that
 * forwards the buffered items, and from then on sends go straight to the Handler. The lock and the
 * volatile handler decide which path each send takes, and start must be called for any buffered
 * work to run.
 */
package com.bytedance.framwork.core.sdklib.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bytedance.framwork.core.sdklib.util.CollectionUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HandlerQueue {
    /**
     * Matches a buffered timed message to a runnable by its callback: a null runnable matches
     * entries with no message or no callback; otherwise runnable.equals(callback) decides.
     */
    static final CollectionUtils.Matcher2<DelayedMessage, Runnable> delayedRunnableMatcher = new CollectionUtils.Matcher2<DelayedMessage, Runnable>() {
        @Override
        public boolean equals(DelayedMessage delayedMessage, Runnable runnable) {
            runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
            return runnable == null ? delayedMessage == null || delayedMessage.message == null || delayedMessage.message.getCallback() == null : delayedMessage != null && delayedMessage.message != null && runnable.equals(delayedMessage.message.getCallback());
        }
    };
    /**
     * Same rule for front-of-queue messages, which are stored without a deadline wrapper.
     */
    static final CollectionUtils.Matcher2<Message, Runnable> messageRunnableMatcher = new CollectionUtils.Matcher2<Message, Runnable>() {
        @Override
        public boolean equals(Message message, Runnable runnable) {
            runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
            return runnable == null ? message == null || message.getCallback() == null : message != null && runnable.equals(message.getCallback());
        }
    };
    /**
     * Filled only while handler is null; after the switch to direct sends nothing is added here
     * again.
     */
    private final Queue<DelayedMessage> delayedMessages = new ConcurrentLinkedQueue<>();
    private final Queue<Message> messages = new ConcurrentLinkedQueue<>();
    /**
     * Guards the switch from buffering to direct sends; onLooperPrepared assigns handler while
     * holding it.
     */
    private final Object lock = new Object();
    private final HandlerThread thread;
    private volatile Handler handler;

    public HandlerQueue(String threadName) {
        this.thread = new HandlerQueue.LooperThread(threadName);
    }

    public HandlerQueue(String threadName, int priority) {
        this.thread = new HandlerQueue.LooperThread(threadName, priority);
    }

    public void start() {
        this.thread.start();
    }

    private Message toMessage(Runnable runnable) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        // The handler may still be null here; the Handler that later enqueues the message sets
        // itself as the target.
        return Message.obtain(handler, runnable);
    }

    private Message toTokenMessage(Runnable runnable, Object token) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        Message message = Message.obtain(handler, runnable);
        message.obj = token;
        return message;
    }

    public final boolean post(Runnable runnable) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        return this.sendMessageDelayed(this.toMessage(runnable), 0L);
    }

    public final boolean postAtTime(Runnable runnable, long uptimeMillis) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        return this.sendMessageAtTime(this.toMessage(runnable), uptimeMillis);
    }

    public final boolean postAtTimeWithToken(Runnable runnable, Object object, long uptimeMillis) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        return this.sendMessageAtTime(this.toTokenMessage(runnable, object), uptimeMillis);
    }

    public final boolean postDelayed(Runnable runnable, long delayMillis) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        return this.sendMessageDelayed(this.toMessage(runnable), delayMillis);
    }

    public final boolean postDelayedWithToken(Runnable runnable, Object object, long delayMillis) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        return this.sendMessageDelayed(this.toTokenMessage(runnable, object), delayMillis);
    }

    public final boolean postAtFrontOfQueue(Runnable runnable) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        return this.sendMessageAtFrontOfQueue(this.toMessage(runnable));
    }

    public final void removeCallbacks(Runnable runnable) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        // The buffers are scanned only when non-empty, which after draining is no longer the case,
        // so normally only the Handler removal below does work.
        if (!this.delayedMessages.isEmpty() || !this.messages.isEmpty()) {
            CollectionUtils.removeMatching(this.delayedMessages, runnable, delayedRunnableMatcher);
            CollectionUtils.removeMatching(this.messages, runnable, messageRunnableMatcher);
        }

        if (this.handler != null) {
            this.handler.removeCallbacks(runnable);
        }

    }

    public final boolean sendMessage(Message msg) {
        return this.sendMessageDelayed(msg, 0L);
    }

    public final boolean sendEmptyMessage(int what) {
        return this.sendEmptyMessageDelayed(what, 0L);
    }

    public final boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = what;
        return this.sendMessageDelayed(msg, delayMillis);
    }

    public final boolean sendEmptyMessageAtTime(int what, long uptimeMillis) {
        Message msg = Message.obtain();
        msg.what = what;
        return this.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageDelayed(Message msg, long delayMillis) {
        // Negative delays become zero, and the deadline is fixed at call time: at uptime 10000 a
        // 500 ms delay gives 10500. This deadline is kept even if the message waits in the buffer,
        // so an overdue message runs as soon as it is drained.
        if (delayMillis < 0L) {
            delayMillis = 0L;
        }

        return this.sendMessageAtTime(msg, SystemClock.uptimeMillis() + delayMillis);
    }

    public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        // The unlocked read is the fast path. The locked re-check means a message can be buffered
        // only before handler is assigned, and so before the drainer is posted, which guarantees
        // every buffered message is drained.
        if (this.handler == null) {
            synchronized (this.lock) {
                if (this.handler == null) {
                    this.delayedMessages.add(new HandlerQueue.DelayedMessage(msg, uptimeMillis));
                    // Buffering always reports success, although the message reaches the looper
                    // only when the drainer runs.
                    return true;
                }
            }
        }

        return this.handler.sendMessageAtTime(msg, uptimeMillis);
    }

    public final boolean sendMessageAtFrontOfQueue(Message msg) {
        if (this.handler == null) {
            synchronized (this.lock) {
                if (this.handler == null) {
                    // Front-of-queue sends are buffered in arrival order, with no deadline.
                    this.messages.add(msg);
                    return true;
                }
            }
        }

        return this.handler.sendMessageAtFrontOfQueue(msg);
    }

    /**
     * Pairs a buffered message with its absolute SystemClock.uptimeMillis deadline.
     */
    static class DelayedMessage {
        Message message;
        long timeMillis;

        DelayedMessage(Message message, long timeMillis) {
            this.message = message;
            this.timeMillis = timeMillis;
        }
    }

    /**
     * Runs on the looper thread and forwards everything buffered before the Handler existed.
     */
    class QueueDrainer implements Runnable {
        QueueDrainer() {
        }

        public void run() {
            // Front-of-queue messages are forwarded first, each to the very front. Their buffered
            // order is therefore reversed: if A then B was buffered, B runs before A.
            this.drainMessages();
            this.drainDelayedMessages();
        }

        void drainDelayedMessages() {
            while (!HandlerQueue.this.delayedMessages.isEmpty()) {
                HandlerQueue.DelayedMessage delayedMessage = (HandlerQueue.DelayedMessage) ZeusTransformUtils.preCheckCast(HandlerQueue.this.delayedMessages.poll(), DelayedMessage.class, "com.bytedance.minigame.transfer.plugin");
                if (HandlerQueue.this.handler != null) {
                    // Uses the original absolute deadline rather than a fresh delay, so time spent
                    // buffered counts toward it.
                    HandlerQueue.this.handler.sendMessageAtTime(delayedMessage.message, delayedMessage.timeMillis);
                }
            }

        }

        void drainMessages() {
            while (!HandlerQueue.this.messages.isEmpty()) {
                if (HandlerQueue.this.handler != null) {
                    HandlerQueue.this.handler.sendMessageAtFrontOfQueue((Message) ZeusTransformUtils.preCheckCast(HandlerQueue.this.messages.poll(), Message.class, "com.bytedance.minigame.transfer.plugin"));
                }
            }

        }
    }

    class LooperThread extends HandlerThread {
        LooperThread(String name) {
            super(name);
        }

        LooperThread(String name, int priority) {
            super(name, priority);
        }

        @Override
        public void onLooperPrepared() {
            super.onLooperPrepared();
            synchronized (HandlerQueue.this.lock) {
                // A Handler built with no Looper argument binds to the current thread's Looper,
                // which HandlerThread has just prepared.
                HandlerQueue.this.handler = new Handler();
            }

            // Sends from other threads that see the new handler go directly to it and may be
            // queued ahead of this drain task.
            HandlerQueue.this.handler.post(new HandlerQueue.QueueDrainer());
            // 在此运行消息循环，出现异常后重新进入循环
            while (true) {
                try {
                    while (true) {
                        Looper.loop();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
