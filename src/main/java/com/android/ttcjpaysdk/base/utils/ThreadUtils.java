/*
 * Lazily creates one shared pair of handlers, one bound to a dedicated background HandlerThread
 * and one bound to the main looper. Callers post Runnables to either thread, optionally delayed,
 * and runAsync chains the two by computing a value in the background and delivering it on the main
 * thread. All background work shares the single thread, so tasks run one at a time in posting
 * order.
 */
package com.android.ttcjpaysdk.base.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * 主要包含後台子線程和主線程處理任務的工具類
 */
public class ThreadUtils {

    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread sees a
     * partly constructed instance.
     */
    private volatile static ThreadUtils instance;

    private volatile HandlerThread backgroundThread;
    private volatile Handler backgroundHandler;
    volatile Handler mainHandler;

    private ThreadUtils() {
        // The thread is started in the constructor and no method in this class quits it, so it
        // stays alive for the rest of the process.
        backgroundThread = new HandlerThread("CJPayThreadUtils");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static ThreadUtils getInstance() {
        if (instance == null) {
            synchronized (ThreadUtils.class) { //加鎖保證生成唯一的
                if (instance == null) {
                    instance = new ThreadUtils();
                }
            }
        }

        return instance;
    }

    public synchronized void runOnMain(Runnable r) {
        r = (Runnable) ZeusTransformUtils.wrapperContextForParams(r,
            Runnable.class,
            "com.bytedance.minigame.transfer.plugin");
        if (mainHandler != null) mainHandler.post(r);
    }

    public synchronized void runOnMainDelayed(Runnable r, int delay) {
        r = (Runnable) ZeusTransformUtils.wrapperContextForParams(r,
            Runnable.class,
            "com.bytedance.minigame.transfer.plugin");
        // The delay is in milliseconds, as Handler.postDelayed expects.
        if (mainHandler != null) mainHandler.postDelayed(r, delay);
    }

    public synchronized void runInBackground(Runnable r) {
        r = (Runnable) ZeusTransformUtils.wrapperContextForParams(r,
            Runnable.class,
            "com.bytedance.minigame.transfer.plugin");
        if (backgroundHandler != null) backgroundHandler.post(r);
    }

    public synchronized void runInBackgroundDelayed(Runnable r, int delay) {
        r = (Runnable) ZeusTransformUtils.wrapperContextForParams(r,
            Runnable.class,
            "com.bytedance.minigame.transfer.plugin");
        if (backgroundHandler != null) backgroundHandler.postDelayed(r, delay);
    }

    public interface AsyncTaskCallback<T> {
        public T compute();
        public void onResult(T t);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> void runAsync(AsyncTaskCallback<T> callback) {
        callback = (AsyncTaskCallback<T>) ZeusTransformUtils.wrapperContextForParams(callback,
            AsyncTaskCallback.class,
            "com.bytedance.minigame.transfer.plugin");
        AsyncTaskCallback<T> finalCallback = callback;
        if (backgroundHandler != null) backgroundHandler.post(new Runnable() {
            @Override
            public void run() {
                final T result = finalCallback.compute();
                if (mainHandler != null) mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finalCallback.onResult(result);
                    }
                });
            }
        });
    }

}
