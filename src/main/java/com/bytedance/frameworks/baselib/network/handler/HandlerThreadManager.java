/*
 * Hands out shared, lazily created looper threads and their Handlers: one common thread, one
 * background-priority thread, a main-thread Handler, and threads keyed by name in a map. Every
 * creation path runs under the class monitor, so callers racing on first use get the same
 * instance. getCommonHandler and getBackHandler defer to the matching ensure method, which starts
 * the thread and then binds a Handler to its looper. obtainThread drops dead threads before its
 * lookup, and StartOnceHandlerThread turns repeat start() calls into no-ops.
 */
package com.bytedance.frameworks.baselib.network.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HandlerThreadManager {

    private static final String TAG = "PlatformHandlerThread";
    private static final String zeroWidthSpace = "\u200B";
    private static final String commonThreadName = "common_handler_thread";
    private static final String backThreadName = "back_handler_thread";
    private static volatile Handler commonHandler;
    private static volatile Handler backHandler;
    private static volatile HandlerThread commonThread;
    private static volatile HandlerThread backThread;
    /**
     * Built when the class loads and bound to the main looper, so it needs no lazy setup or
     * locking.
     */
    private static volatile Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by thread name and touched only inside the class-synchronized obtainThread.
     */
    private static HashMap<String, HandlerThread> threadMap = new HashMap<>();
    private static List<String> exemptThreadNames = Arrays.asList("NpthHandlerThread", "NewVideo-HandlerThread", "trace_time_update_thread");
    private static List<String> asyncOpThreadNames = Arrays.asList("DBHelper-AsyncOp-New");

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static Handler getCommonHandler() {
        synchronized (HandlerThreadManager.class) {
            // ensureCommonThread takes the same class monitor again, which is allowed because Java
            // monitors are reentrant.
            if (commonHandler == null)
                ensureCommonThread();
            return commonHandler;
        }
    }

    public static HandlerThread ensureCommonThread() {
        synchronized (HandlerThreadManager.class) {
            if (commonThread == null) {
                commonThread = new StartOnceHandlerThread(commonThreadName);
                commonThread.start();
                // HandlerThread.getLooper waits until the new thread has prepared its looper, so
                // the Handler is never bound to a null looper.
                commonHandler = new Handler(commonThread.getLooper());
            }
            return commonThread;
        }
    }

    public static Handler getBackHandler() {
        synchronized (HandlerThreadManager.class) {
            if (backHandler == null)
                ensureBackThread();
            return backHandler;
        }
    }

    public static HandlerThread ensureBackThread() {
        synchronized (HandlerThreadManager.class) {
            if (backThread == null) {
                backThread = new StartOnceHandlerThread(backThreadName, Process.THREAD_PRIORITY_BACKGROUND);
                backThread.start();
                backHandler = new Handler(backThread.getLooper());
            }
            return backThread;
        }
    }

    public static HandlerThread getNamedThread(String name) {
        // Priority 0 is the platform's default thread priority.
        return obtainThread(name, 0, "");
    }

    public static HandlerThread getNamedThreadWithTag(String name, String platform) {
        return obtainThread(name, 0, platform);
    }

    /**
     * Priority is used only when a thread is created, so a later call with the same name but
     * another priority gets the existing thread unchanged.
     */
    public static synchronized HandlerThread obtainThread(String name, int priority, String platform) {

        // Drop threads that have already terminated
        Iterator<Map.Entry<String, HandlerThread>> iterator = threadMap.entrySet().iterator();
        // Pruning before the lookup means a name whose thread has quit is given a freshly started
        // thread rather than the dead one.
        while (iterator.hasNext()) {
            if (!((HandlerThread) ZeusTransformUtils.preCheckCast(((Map.Entry) ZeusTransformUtils.preCheckCast(iterator.next(),
                    Map.Entry.class, "com.bytedance.minigame.transfer.plugin")).getValue(), HandlerThread.class,
                    "com.bytedance.minigame.transfer.plugin")).isAlive()) {
                iterator.remove();
            }
        }

        HandlerThread handlerThread = (HandlerThread) ZeusTransformUtils.preCheckCast(threadMap.get(name), HandlerThread.class, "com.bytedance.minigame.transfer.plugin");
        if (handlerThread == null) {
            handlerThread = new StartOnceHandlerThread(name, priority);
            handlerThread.start();
            threadMap.put(name, handlerThread);
        }
        return handlerThread;
    }

    private static Map<String, String> platformNameCache = new HashMap<>();

    /**
     * Example: "a/b/c/d/e" with default "x" builds key "abcd", caches "x" and returns it. Any
     * later string sharing those first four segments returns "x" whatever default it passes. Empty
     * input or fewer than four segments yields "platform_handler".
     */
    private static String resolveThreadTag(String positionString, String defaultName) {

        String platform = "platform_handler";

        if (!TextUtils.isEmpty(positionString)) {
            String[] stackLines = positionString.split("/");
            if (stackLines.length >= 4) {
                // Segments are joined with no separator, so "ab/c/d/e" and "a/bc/d/e" map to the
                // same key.
                String pos = stackLines[0] + stackLines[1] + stackLines[2] + stackLines[3];

                String cachePlatform = (String) ZeusTransformUtils.preCheckCast(platformNameCache.get(pos), String.class, "com.bytedance.minigame.transfer.plugin");

                if (TextUtils.isEmpty(cachePlatform)) {
                    platformNameCache.put(pos, defaultName);
                    platform = defaultName;
                } else {
                    platform = cachePlatform;
                }
            }
        }
        return platform;
    }

    /**
     * A plain Thread throws IllegalThreadStateException on a second start(). Here the synchronized
     * check makes only the first call start the thread.
     */
    public static class StartOnceHandlerThread extends HandlerThread {
        private volatile boolean started = false;

        public StartOnceHandlerThread(String name) {
            super(name);
        }


        public StartOnceHandlerThread(String name, int priority) {
            super(name, priority);
        }

        @Override
        public synchronized void start() {
            if (started) return;
            started = true;
            super.start();
        }
    }
}
