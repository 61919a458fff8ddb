/*
 * Runs Runnables one at a time on a dedicated background looper thread, either as a shared started
 * instance or as a named, unstarted one. Each entry point first passes the Runnable through
 * ZeusTransformUtils.wrapperContextForParams. Tasks given to enqueue before the looper exists wait
 * in pendingTasks. When onLooperPrepared sets looperReady under the same lock, it reposts them.
 * The other post and remove methods go straight to one lazily built Handler bound to this thread's
 * looper.
 */
package com.bytedance.applog.thread;

import android.os.Handler;
import android.os.HandlerThread;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TeaHandlerThread extends HandlerThread {

    private static final String TAG = "TeaThread";
    /**
     * Built on first use by getHandler with double-checked locking; volatile so other threads see
     * the finished Handler.
     */
    private volatile Handler mHandler;

    /**
     * Guards pendingTasks and the flip of looperReady together, so no task can be queued after the
     * queue has been flushed.
     */
    private final Object lock = new Object();
    private volatile boolean looperReady = false;
    // Tasks submitted before the looper is prepared; flushed in onLooperPrepared()
    private final LinkedList<Runnable> pendingTasks = new LinkedList<>();

    private static volatile TeaHandlerThread instance;

    private static final int MAX_QUEUE_SIZE = 1000;

    private TeaHandlerThread() {
        super(TAG);
    }

    private TeaHandlerThread(String name) {
        super(name);
    }

    public static TeaHandlerThread getInstance() {
        // The thread is started inside the lock, so the shared instance is already running when
        // any caller receives it.
        if (instance == null) {
            synchronized (TeaHandlerThread.class) {
                if (instance == null) {
                    instance = new TeaHandlerThread();
                    instance.start();
                }
            }
        }
        return instance;
    }

    /**
     * The returned thread is not started; start() must be called before posting, or getLooper
     * returns null.
     */
    public static TeaHandlerThread createNamed(String name) {
        return new TeaHandlerThread(name);
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();
        // Runs on this thread before the loop begins. Setting the flag and draining the queue in
        // one locked block means enqueue's recheck sees either the queue or the ready flag.
        synchronized (lock) {
            looperReady = true;
            List<Runnable> pending = new ArrayList<>(pendingTasks);
            pendingTasks.clear();
            if (!pending.isEmpty()) {
                for (Runnable command : pending) {
                    postNow(
                            (Runnable) ZeusTransformUtils.preCheckCast(
                                    command,
                                    Runnable.class,
                                    "com.bytedance.minigame.transfer.plugin"));
                }
            }
        }
    }

    public void post2(Runnable command) {
        enqueue(
                (Runnable) ZeusTransformUtils.wrapperContextForParams(
                        command,
                        Runnable.class,
                        "com.bytedance.minigame.transfer.plugin"),
                0);
    }

    public void enqueue(Runnable command, long delay) {
        final Runnable cmd =
                (Runnable) ZeusTransformUtils.wrapperContextForParams(
                        command,
                        Runnable.class,
                        "com.bytedance.minigame.transfer.plugin");
        if (cmd == null) {
            return;
        }

        // The volatile flag is read without the lock for the common case. It is checked again
        // under the lock because onLooperPrepared may set it in between.
        if (looperReady) {
            postDelayed2(cmd, delay);
            return;
        } else {
            synchronized (lock) {
                if (looperReady) {
                    postDelayed2(cmd, delay);
                } else {
                    // This caps the backlog by dropping the oldest task. At 1001 entries, poll
                    // leaves 1000 and add brings it back to 1001, so at most 1001 tasks wait.
                    if (pendingTasks.size() > MAX_QUEUE_SIZE) {
                        pendingTasks.poll();
                    }
                    pendingTasks.add(cmd);
                    return;
                }
            }
        }
    }

    public void postNow(Runnable command) {
        final Runnable cmd =
                (Runnable) ZeusTransformUtils.wrapperContextForParams(
                        command,
                        Runnable.class,
                        "com.bytedance.minigame.transfer.plugin");
        if (cmd != null) {
            getHandler().post(cmd);
        }
    }

    public void replacePost(Runnable command) {
        final Runnable cmd =
                (Runnable) ZeusTransformUtils.wrapperContextForParams(
                        command,
                        Runnable.class,
                        "com.bytedance.minigame.transfer.plugin");
        if (cmd != null) {
            // Removing first leaves at most one pending copy of this same Runnable instance.
            removeCallbacks2(cmd);
            postNow(cmd);
        }
    }

    public void replaceDelayed(Runnable command, long delayMillis) {
        final Runnable cmd =
                (Runnable) ZeusTransformUtils.wrapperContextForParams(
                        command,
                        Runnable.class,
                        "com.bytedance.minigame.transfer.plugin");
        if (cmd != null) {
            removeCallbacks2(cmd);
            postDelayed2(cmd, delayMillis);
        }
    }

    public void postDelayed2(Runnable command, long delayMillis) {
        final Runnable cmd =
                (Runnable) ZeusTransformUtils.wrapperContextForParams(
                        command,
                        Runnable.class,
                        "com.bytedance.minigame.transfer.plugin");
        if (cmd != null) {
            getHandler().postDelayed(cmd, delayMillis);
        }
    }

    public void removeCallbacks2(Runnable command) {
        final Runnable cmd =
                (Runnable) ZeusTransformUtils.wrapperContextForParams(
                        command,
                        Runnable.class,
                        "com.bytedance.minigame.transfer.plugin");
        getHandler().removeCallbacks(cmd);
    }

    public void submit(Runnable command) {
        post2(
                (Runnable) ZeusTransformUtils.wrapperContextForParams(
                        command,
                        Runnable.class,
                        "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * HandlerThread.getLooper blocks until the looper is prepared, so an early call from another
     * thread waits, provided the thread was started.
     */
    public Handler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    mHandler = new Handler(getLooper());
                }
            }
        }
        return mHandler;
    }

    /**
     * Each call makes a new Handler separate from mHandler, so callbacks posted through one cannot
     * be removed through the other.
     */
    public Handler createHandler() {
        return new Handler(getLooper());
    }
}
