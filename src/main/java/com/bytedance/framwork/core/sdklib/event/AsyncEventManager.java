/*
 * Runs one lazily created background thread, shared process-wide, that executes posted runnables
 * and messages and calls every registered TimeListener about every 30 seconds. All work goes
 * through a HandlerQueue, which accepts posts even before its looper is ready. The flush task
 * reposts itself after each round while running is true; addListener and resume schedule it, and
 * pause cancels it and stops the reposting.
 */
package com.bytedance.framwork.core.sdklib.event;

import android.os.Message;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.CopyOnWriteArraySet;

public class AsyncEventManager {
    public static final String threadName = "AsyncEventManager-Thread";
    private static long delayMillis = 30 * 1000;
    private volatile boolean running = true;
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Iteration runs over a copy-on-write snapshot, so listeners added or removed on
                // other threads cannot break this loop; changes apply from the next tick.
                for (TimeListener listener : listeners) {
                    listener.onTick(System.currentTimeMillis());
                }
                // Reposting only while running lets pause end the cycle even mid-run. An
                // OutOfMemoryError above skips the repost, so ticks stop until addListener or
                // resume schedules them again.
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


    private AsyncEventManager() {
        worker = new HandlerQueue(threadName);
        worker.start();
    }

    public static AsyncEventManager getInstance() {
        return AsyncEventManagerHolder.INSTANCE;
    }

    public void sendMessage(Message message) {
        worker.sendMessage(message);
    }

    public void post(Runnable runnable) {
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
     * Each add cancels the pending flush and schedules a new one, so the countdown restarts:
     * listeners added at 0 s and 20 s get their first tick at 50 s, not 30 s.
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
        // With no listeners nothing is scheduled; the next addListener starts the cycle.
        if (worker != null && !listeners.isEmpty()) {
            worker.removeCallbacks(this.flushTask);
            worker.postDelayed(this.flushTask, delayMillis);
        }
    }

    /**
     * The JVM initializes INSTANCE once, on first access to this holder, which is also when the
     * worker thread starts.
     */
    private static final class AsyncEventManagerHolder {
        static final AsyncEventManager INSTANCE = new AsyncEventManager();
    }
}
