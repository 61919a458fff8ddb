/*
 * Runs a lazily created singleton background thread that executes posted runnables and messages
 * and calls every registered TimeListener about every 5 seconds. Work is handed to a HandlerQueue,
 * which buffers anything posted before its looper is ready. The flush task reposts itself after
 * each round while running is true; addListener and resume schedule it, and pause cancels it and
 * halts the reposting.
 */
package com.bytedance.framwork.core.sdklib.event;

import android.os.Message;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public class LogSendManager {
    public static final String threadName = "LogSendManager-Thread";
    /**
     * 5 * 1000 gives a 5000 ms gap between ticks.
     */
    private static long delayMillis = 5 * 1000;
    private volatile boolean running = true;
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The copy-on-write set hands this loop a snapshot, so concurrent add or remove
                // calls never disturb it.
                for (TimeListener listener : listeners) {
                    listener.onTick(System.currentTimeMillis());
                }
                // An OutOfMemoryError thrown above skips this repost, and ticks then stay stopped
                // until addListener or resume reschedules them.
                if (running) {
                    // 放入线程
                    worker.postDelayed(this, delayMillis);
                }
            } catch (OutOfMemoryError ignored) {
            }
        }
    };
    CopyOnWriteArraySet<TimeListener> listeners = new CopyOnWriteArraySet<TimeListener>();
    private HandlerQueue worker = null;


    private LogSendManager() {
        worker = new HandlerQueue(threadName);
        worker.start();
    }

    public static LogSendManager getInstance() {
        return LogSendManagerHolder.INSTANCE;
    }

    public void sendMessage(Message message) {
        worker.sendMessage(message);
    }

    public void post(Runnable runnable) {
        // A null result from ZeusTransformUtils.wrapperContextForParams turns the call into a
        // no-op.
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        if(runnable == null) return;
        worker.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delay) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        if(runnable == null) return;
        worker.postDelayed(runnable, delay);
    }

    public void remove(Runnable runnable) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        if(runnable == null) return;
        worker.removeCallbacks(runnable);
    }

    /**
     * Adding reschedules the flush, so the countdown restarts: listeners added at 0 s and 3 s
     * first tick at 8 s. An equal listener already in the set is kept only once.
     */
    public void addListener(TimeListener listener) {
        listener = (TimeListener) ZeusTransformUtils.wrapperContextForParams(listener, TimeListener.class, "com.bytedance.minigame.transfer.plugin");
        if(listener == null) return;
        try {
            listeners.add(listener);
            if (running) {
                worker.removeCallbacks(this.flushTask);
                worker.postDelayed(this.flushTask, delayMillis);
            }
        } catch (Throwable ignored) {
        }
    }

    public void removeListener(TimeListener listener) {
        listener = (TimeListener) ZeusTransformUtils.wrapperContextForParams(listener, TimeListener.class, "com.bytedance.minigame.transfer.plugin");
        if(listener == null) return;
        try {
            listeners.remove(listener);
        } catch (Throwable ignored) {
        }
    }

    public void pause() {
        this.running = false;
        if (worker != null) {
            worker.removeCallbacks(this.flushTask);
        }
    }

    public void resume() {
        this.running = true;
        // Nothing is scheduled while the set is empty; a later addListener starts the ticks.
        if (worker != null && !listeners.isEmpty()) {
            worker.removeCallbacks(this.flushTask);
            worker.postDelayed(this.flushTask, delayMillis);
        }
    }

    private static final class LogSendManagerHolder {
        static final LogSendManager INSTANCE = new LogSendManager();
    }
}
