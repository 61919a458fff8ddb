/*
 * Routes background work to three places: a borrowed handler thread for ordered posts, a fixed
 * pool of three workers, and a one-thread low-priority pool for log tasks. Each is created lazily
 * under the class lock on first use and kept in static fields. Every post and dispatch restarts an
 * idle timer on the handler. When it fires, releaseTask shuts the pools down, returns the handler
 * thread to HandlerThreadPool and clears the fields, so the next call builds everything again.
 * setDelayedRelease either cancels that timer or arms a shorter one.
 */
package com.veldavan.face.task2;

import android.os.Handler;
import android.os.HandlerThread;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    /**
     * While true, scheduleRelease only cancels the pending release, so the resources stay until
     * the flag is cleared.
     */
    public static boolean delayedRelease;
    public static Handler handler;
    public static HandlerThread handlerThread;
    public static ExecutorService mExecutorService;
    public static ThreadPoolExecutor threadPool;
    // Shuts down all workers and gives the handler thread back once idle.
    public static Runnable releaseTask = new Runnable() {
        @Override
        public void run() {
            ExecutorService executorServiceRaw = ThreadManager.getExecutorServiceRaw();
            if (executorServiceRaw != null) {
                // Runs on the handler thread itself; shutdownNow discards queued worker tasks and
                // interrupts running ones.
                List<Runnable> shutdownNow = executorServiceRaw.shutdownNow();
                if (shutdownNow != null) {
                    shutdownNow.size();
                }
            }
            ThreadManager.setExecutorService((ExecutorService) null);
            // The thread is handed back before the fields are cleared, so the next getHandler
            // borrows a fresh one.
            HandlerThreadPool.returnHandlerThread(ThreadManager.getHandlerThread());
            ThreadManager.setHandlerThread((HandlerThread) null);
            ThreadManager.setHandler((Handler) null);
            if (ThreadManager.threadPool != null) {
                ThreadManager.threadPool.shutdownNow();
            }
            ThreadManager.threadPool = null;
        }
    };

    /**
     * Runs the task in order on the handler thread, or on the caller's thread when no handler is
     * available; a null task only restarts the release timer.
     */
    public static void post(Runnable runnable) {
        Runnable runnable2 = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        scheduleRelease();
        if (runnable2 != null) {
            Handler handler2 = getHandler();
            if (handler2 != null) {
                handler2.post(runnable2);
            } else {
                runnable2.run();
            }
        }
    }

    /**
     * Sends the task to the low-priority pool, dropping it if releaseTask has already shut that
     * pool down. Unlike post and dispatch, it does not restart the release timer.
     */
    public static void executeInPool(Runnable runnable) {
        Runnable runnable2 = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        ThreadPoolExecutor threadPool2 = getThreadPool();
        if (threadPool2.isShutdown()) {
            return;
        }
        threadPool2.execute(runnable2);
    }

    /**
     * A NamedTask typed "log" goes to the low-priority pool and any other task to the three-worker
     * pool. When that pool is shut down, the task goes through post and runs on the handler
     * thread. Example: new NamedTask("business") lands in the worker pool, new NamedTask("log") in
     * the low-priority one.
     */
    public static void dispatch(Runnable runnable) {
        Runnable runnable2 = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        scheduleRelease();
        if (runnable2 != null) {
            if (ZeusTransformUtils.instanceOf(runnable2, NamedTask.class) && NamedTask.TYPE_LOG.equals(((NamedTask) ZeusTransformUtils.preCheckCast(runnable2, NamedTask.class, "com.bytedance.minigame.transfer.plugin")).getType())) {
                executeInPool(runnable2);
                return;
            }
            ExecutorService executorService = getExecutorService();
            // getExecutorService creates a pool when the field is null, so a shut-down pool is
            // only seen between releaseTask's shutdownNow and its clearing of the field.
            if (executorService != null && !executorService.isShutdown()) {
                executorService.execute(runnable2);
            } else {
                post(runnable2);
            }
        }
    }

    static class LowPriorityThreadFactory implements ThreadFactory {
        private LowPriorityThreadFactory() {
        }

        @Override
        public Thread newThread(Runnable runnable) {
            Runnable runnable2 = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
            Thread thread = new Thread(runnable2);
            // Priority 1 is Thread.MIN_PRIORITY, the lowest Java thread priority.
            thread.setPriority(1);
            return thread;
        }
    }

    // Silently drops tasks the pool cannot accept.
    static class DiscardHandler implements RejectedExecutionHandler {
        private DiscardHandler() {
        }

        @Override
        public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
            Runnable runnable2 = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        }
    }

    public static ThreadPoolExecutor getThreadPool() {
        if (threadPool == null) {
            synchronized (ThreadManager.class) {
                if (threadPool == null) {
                    // At most one thread, started on demand and ended after 10 idle seconds, with
                    // up to 30 tasks waiting. The DiscardOldestPolicy given here is replaced on
                    // the next line by DiscardHandler. A task arriving while 30 already wait is
                    // therefore dropped, and the oldest one is kept.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10L, TimeUnit.SECONDS, new ArrayBlockingQueue(30), new LowPriorityThreadFactory(), new ThreadPoolExecutor.DiscardOldestPolicy());
                    threadPool = threadPoolExecutor;
                    threadPoolExecutor.setRejectedExecutionHandler(new DiscardHandler());
                }
            }
        }
        return threadPool;
    }

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (ThreadManager.class) {
                if (handler == null) {
                    // The borrowed thread's looper backs the handler until releaseTask hands the
                    // thread back.
                    HandlerThread borrowHandlerThread = HandlerThreadPool.borrowHandlerThread("SingleThreadControl");
                    handlerThread = borrowHandlerThread;
                    handler = new Handler(borrowHandlerThread.getLooper());
                }
            }
        }
        return handler;
    }

    public static ExecutorService getExecutorService() {
        if (mExecutorService == null) {
            synchronized (ThreadManager.class) {
                if (mExecutorService == null) {
                    // Three fixed workers, rebuilt on the next call after releaseTask clears the
                    // field.
                    mExecutorService = Executors.newFixedThreadPool(3);
                }
            }
        }
        return mExecutorService;
    }

    public static ExecutorService getWorkerService() {
        return getExecutorService();
    }

    /**
     * Restarts the 600000 ms (10 minute) idle timer for releaseTask; calling getHandler here also
     * recreates the handler after a release.
     */
    public static void scheduleRelease() {
        long j = 600000;
        Handler handler2 = getHandler();
        if (handler2 != null) {
            // Removing first keeps at most one release pending; with delayedRelease set, it stays
            // cancelled.
            handler2.removeCallbacks(releaseTask);
            if (delayedRelease) {
                return;
            }
            handler2.postDelayed(releaseTask, j);
        }
    }

    /**
     * Same restart with 300000 ms (5 minutes), ignoring delayedRelease.
     */
    public static void scheduleReleaseShort() {
        long j = 300000;
        Handler handler2 = getHandler();
        if (handler2 != null) {
            handler2.removeCallbacks(releaseTask);
            handler2.postDelayed(releaseTask, j);
        }
    }

    /**
     * Reads the field without creating a pool, so releaseTask does not build one just to shut it
     * down.
     */
    public static ExecutorService getExecutorServiceRaw() {
        return mExecutorService;
    }

    public static HandlerThread getHandlerThread() {
        return handlerThread;
    }

    public static HandlerThread setHandlerThread(HandlerThread handlerThread2) {
        handlerThread = handlerThread2;
        return handlerThread2;
    }

    public static Handler setHandler(Handler handler2) {
        handler = handler2;
        return handler2;
    }

    public static ExecutorService setExecutorService(ExecutorService executorService) {
        ExecutorService executorService2 = (ExecutorService) ZeusTransformUtils.wrapperContextForParams(executorService, ExecutorService.class, "com.bytedance.minigame.transfer.plugin");
        mExecutorService = executorService2;
        return executorService2;
    }

    /**
     * true cancels the pending release and keeps it cancelled through later posts. false arms the
     * 5-minute release, which the next post or dispatch resets to 10 minutes.
     */
    public static void setDelayedRelease(boolean z) {
        delayedRelease = z;
        if (z) {
            scheduleRelease();
        } else {
            scheduleReleaseShort();
        }
    }
}
