/*
 * Runs Runnables on three shared executors, each created on first use under the ThreadUtils class
 * lock: a cached thread pool for immediate background work, a single HandlerThread named
 * DouYinOpenSDK for delayed work, and a Handler on the main Looper. None of them is shut down, so
 * they last for the life of the process.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static ExecutorService threadPool;

    private static Handler workHandler;
    private static Handler mainHandler;

    /**
     * Submitted tasks run in parallel on pooled threads, and a new thread is created when none is
     * idle.
     */
    public static void runInBackground(Runnable runnable) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        ExecutorService service = getThreadPool();
        if (service != null) {
            service.submit(runnable);
        }
    }

    // 在主线程中执行
    public static void runOnMainThread(Runnable runnable) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        if (runnable == null) {
            return;
        }
        // On the main thread the task runs synchronously before this returns; on any other thread
        // it is queued and runs later.
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    /**
     * All delayed tasks share one background thread, so they run one at a time in due-time order,
     * and a long task holds back the others.
     */
    public static void runDelayedInBackground(long delayMillis, Runnable runnable) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        getWorkHandler().postDelayed(runnable, delayMillis);
    }
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (ThreadUtils.class) {
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }

        return mainHandler;
    }

    private static ExecutorService getThreadPool() {
        if (threadPool == null) {
            synchronized (ThreadUtils.class) {
                if (threadPool == null) {
                    threadPool = Executors.newCachedThreadPool();
                }
            }
        }

        return threadPool;
    }

    public static boolean isMainThread() {
        // A thread with no Looper has myLooper() null, so this is false for plain pool threads.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private static Handler getWorkHandler() {
        if (workHandler == null) {
            synchronized (ThreadUtils.class) {
                if (workHandler == null) {
                    HandlerThread handlerThread = new HandlerThread("DouYinOpenSDK");
                    handlerThread.start();
                    workHandler = new Handler(handlerThread.getLooper());
                }
            }
        }

        return workHandler;
    }
}
