/*
 * A HandlerThread that runs Runnables on its own looper. It is used either as a process-wide
 * instance, which getInstance() creates and starts, or as separate named instances from
 * createNamed(), which the caller must start. Tasks that go through post or postOrQueue before the
 * looper is prepared wait in pendingTasks under lock. onLooperPrepared sets looperReady and
 * reposts them in arrival order; after that, postOrQueue goes straight to the Handler. The other
 * posting methods use getHandler() directly, so they depend on the thread having been started.
 */
package com.ss.android.common.applog;

import android.os.Handler;
import android.os.HandlerThread;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TeaHandlerThread extends HandlerThread {
    private static final int MAX_PENDING_TASKS = 1000;
    private static final String TAG = "TeaThread";
    /**
     * Volatile, so the unlocked null check in getInstance sees a fully published instance.
     */
    private static volatile TeaHandlerThread sInstance;
    private Handler mHandler;
    private final Object lock = new Object();
    /**
     * Volatile, so postOrQueue can read it without the lock. It changes only once, from false to
     * true, and does so inside the lock.
     */
    private volatile boolean looperReady = false;
    /**
     * Accessed only while holding lock. It holds tasks in arrival order until the looper is ready.
     */
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    private TeaHandlerThread() {
        super("TeaThread");
    }

    private TeaHandlerThread(String name) {
        super(name);
    }

    /**
     * Double-checked locking on the class creates and starts the single instance once, however
     * many threads call at the same moment.
     */
    public static TeaHandlerThread getInstance() {
        if (sInstance == null) {
            synchronized (TeaHandlerThread.class) {
                if (sInstance == null) {
                    sInstance = new TeaHandlerThread();
                    sInstance.start();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns an unstarted thread each time; the caller must call start(), as
     * UserProfile.ensureThread does, before any handler-based method can work.
     */
    public static TeaHandlerThread createNamed(String name) {
        return new TeaHandlerThread(name);
    }

    @Override // android.os.HandlerThread
    public void onLooperPrepared() {
        super.onLooperPrepared();
        // Flush the tasks queued before the looper was ready
        synchronized (this.lock) {
            this.looperReady = true;
            // The queue is copied and then cleared under the same lock postOrQueue uses, so a task
            // cannot be added between the flush and the flag change.
            List<Runnable> pending = new ArrayList<>(this.pendingTasks);
            this.pendingTasks.clear();
            if (!pending.isEmpty()) {
                for (Runnable task : pending) {
                    // Queued tasks are posted with no delay, so a delay given to postOrQueue while
                    // the task was queued is not kept.
                    postToHandler((Runnable) ZeusTransformUtils.preCheckCast(task, Runnable.class, "com.bytedance.minigame.transfer.plugin"));
                }
            }
        }
    }

    /**
     * Posts with zero delay; before the looper is ready the task waits in the queue.
     */
    public void post(Runnable task) {
        postOrQueue((Runnable) ZeusTransformUtils.wrapperContextForParams((Object) task, Runnable.class, "com.bytedance.minigame.transfer.plugin"), 0L);
    }

    public void postOrQueue(Runnable task, long delay) {
        Runnable task2 = (Runnable) ZeusTransformUtils.wrapperContextForParams((Object) task, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        if (task2 == null) {
            return;
        }
        // Fast path without the lock once the looper is ready. A null task was already dropped
        // above.
        if (this.looperReady) {
            postDelayedNow(task2, delay);
            return;
        }
        synchronized (this.lock) {
            // Checked again under the lock because onLooperPrepared may set the flag between the
            // first check and here. Without this check, the task could be queued after the flush
            // and never run.
            if (this.looperReady) {
                postDelayedNow(task2, delay);
            } else {
                // Drop the oldest queued task when the queue is full
                if (this.pendingTasks.size() > MAX_PENDING_TASKS) {
                    this.pendingTasks.poll();
                }
                this.pendingTasks.add(task2);
            }
        }
    }

    /**
     * Skips the queue, so it needs a started thread whose looper exists; getHandler blocks until
     * then.
     */
    public void postToHandler(Runnable task) {
        Runnable task2 = (Runnable) ZeusTransformUtils.wrapperContextForParams((Object) task, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        if (task2 != null) {
            getHandler().post(task2);
        }
    }

    /**
     * removeCallbacks drops pending posts of this same Runnable instance, so after this call only
     * one copy of it is queued on the handler.
     */
    public void replacePost(Runnable task) {
        Runnable task2 = (Runnable) ZeusTransformUtils.wrapperContextForParams((Object) task, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        if (task2 != null) {
            removeCallback(task2);
            postToHandler(task2);
        }
    }

    /**
     * Same as replacePost, except the new post runs after the given delay in milliseconds.
     */
    public void replaceDelayed(Runnable task, long delay) {
        Runnable task2 = (Runnable) ZeusTransformUtils.wrapperContextForParams((Object) task, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        if (task2 != null) {
            removeCallback(task2);
            postDelayedNow(task2, delay);
        }
    }

    public void postDelayedNow(Runnable task, long delay) {
        Runnable task2 = (Runnable) ZeusTransformUtils.wrapperContextForParams((Object) task, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        if (task2 != null) {
            getHandler().postDelayed(task2, delay);
        }
    }

    public void removeCallback(Runnable task) {
        getHandler().removeCallbacks((Runnable) ZeusTransformUtils.wrapperContextForParams((Object) task, Runnable.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Delegates to post, so before the looper is ready the task is queued like any other.
     */
    public void postImmediate(Runnable task) {
        post((Runnable) ZeusTransformUtils.wrapperContextForParams((Object) task, Runnable.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Creates the Handler lazily with double-checked locking on this thread object. getLooper()
     * blocks until the looper exists once the thread has started, and returns null if the thread
     * was never started.
     */
    public Handler getHandler() {
        if (this.mHandler == null) {
            synchronized (this) {
                if (this.mHandler == null) {
                    this.mHandler = new Handler(getLooper());
                }
            }
        }
        return this.mHandler;
    }

    /**
     * Returns a new Handler on this looper on every call; the result is not cached and is separate
     * from mHandler.
     */
    public Handler createHandler() {
        return new Handler(getLooper());
    }
}
