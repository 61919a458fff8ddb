/*
 * Routes background jobs and looper-bound callbacks to per-key executors, executor services,
 * loopers and handlers, and falls back to shared defaults when a key is null or unregistered.
 * register fills the executor, service and looper maps from a ThreadConfig. Handlers are built on
 * demand from the resolved looper and cached by key. The execute and submit methods pick a pool,
 * while post3 either runs a job inline or posts it to a handler on the matching looper.
 */
package com.bytedance.bdinstall;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bytedance.bdinstall.util.LazyValue2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {
    /**
     * Per-key overrides that register fills; a key with no entry falls back to the default sources
     * below.
     */
    private static Map<String, Executor> executorMap = new ConcurrentHashMap<>(4);
    private static Map<String, ExecutorService> serviceMap = new ConcurrentHashMap<>(4);
    private static Map<String, Looper> looperMap = new ConcurrentHashMap<>(4);
    /**
     * Filled only by getHandler, which caches each handler it builds for a non-null key.
     */
    private static Map<String, Handler> handlerMap = new ConcurrentHashMap<>(4);

    private static final LazyValue2<Executor> executorSource = new LazyValue2<Executor>() {
        @Override
        public Executor compute(Object... args) {
            // With no core threads and a hand-off queue, each task goes straight to an idle thread
            // or a new one. Three overlapping jobs with no idle thread therefore start three
            // threads, and idle threads exit after 10 seconds.
            return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10L,
                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
    };

    private static final LazyValue2<ExecutorService>  executorServiceSource =
            new LazyValue2<ExecutorService>() {
        @Override
        public ExecutorService compute(Object... args) {
            // The same unbounded hand-off pool as the executor above, except that idle threads
            // exit after 5 seconds.
            return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 5L,
                    TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
        }
    };

    private static final LazyValue2<Looper> looperSource = new LazyValue2<Looper>() {
        @Override
        public Looper compute(Object... args) {
            Looper r = null;
            // Starts a thread named bd_install and takes its looper; if that throws, the main
            // looper is used instead.
            try {
                HandlerThread t = new HandlerThread("bd_install");
                t.start();
                r = t.getLooper();
            } catch(Exception e) {
                r = Looper.getMainLooper();
            }
            return r;
        }
    };

    private static final LazyValue2<Handler> handlerSource = new LazyValue2<Handler>() {
        @Override
        public Handler compute(Object... args) {
            // The default handler runs on the looper that looperSource supplies.
            return new Handler((Looper) ZeusTransformUtils.preCheckCast(looperSource.get(), Looper.class,
                    "com.bytedance.minigame.transfer.plugin"));
        }
    };

    /**
     * Looks up key in executorMap and falls back to the default pool when key is null or has no
     * entry. getExecutorService and getLooper follow the same pattern with their own maps.
     */
    private static Executor getExecutor(String key) {
        Executor r = null;
        // ConcurrentHashMap rejects null keys, so a null key must skip the map lookup.
        if (key == null) {
            r = (Executor) ZeusTransformUtils.preCheckCast(executorSource.get(), Executor.class,
                    "com.bytedance.minigame.transfer.plugin");
        } else {
            r = (Executor) ZeusTransformUtils.preCheckCast(executorMap.get(key), Executor.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (r == null) {
                r = (Executor) ZeusTransformUtils.preCheckCast(executorSource.get(), Executor.class,
                        "com.bytedance.minigame.transfer.plugin");
            }
        }
        return r;
    }

    private static ExecutorService getExecutorService(String key) {
        ExecutorService r = null;
        if (key == null) {
            r = (ExecutorService) ZeusTransformUtils.preCheckCast(executorServiceSource.get(),
                    ExecutorService.class, "com.bytedance.minigame.transfer.plugin");
        } else {
            r = (ExecutorService) ZeusTransformUtils.preCheckCast(serviceMap.get(key), ExecutorService.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (r == null) {
                r = (ExecutorService) ZeusTransformUtils.preCheckCast(executorServiceSource.get(),
                        ExecutorService.class, "com.bytedance.minigame.transfer.plugin");
            }
        }
        return r;
    }

    /**
     * Returns the looper registered for key, or the default bd_install or main looper.
     */
    public static Looper getLooper(String key) {
        Looper r = null;
        if (key == null) {
            r = (Looper) ZeusTransformUtils.preCheckCast(looperSource.get(), Looper.class,
                    "com.bytedance.minigame.transfer.plugin");
        } else {
            r = (Looper) ZeusTransformUtils.preCheckCast(looperMap.get(key), Looper.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (r == null) {
                r = (Looper) ZeusTransformUtils.preCheckCast(looperSource.get(), Looper.class,
                        "com.bytedance.minigame.transfer.plugin");
            }
        }
        return r;
    }

    /**
     * Uses any key that already has a cached handler, or the default handler when none is cached
     * yet.
     */
    public static Handler getDefaultHandler() {
        return getHandler(firstKey(handlerMap));
    }

    /**
     * A null key returns the default handler directly. Otherwise a cached handler is reused. If
     * none is cached, a handler is built on getLooper(key), which may be the default looper, and
     * cached under the key so later calls get the same instance.
     */
    public static Handler getHandler(String key) {
        Handler r = null;
        if(key == null) {
            return (Handler) ZeusTransformUtils.preCheckCast(handlerSource.get(), Handler.class,
                    "com.bytedance.minigame.transfer.plugin");
        } else {
             r = (Handler) ZeusTransformUtils.preCheckCast(handlerMap.get(key), Handler.class,
                     "com.bytedance.minigame.transfer.plugin");
        }
        // Reached only with a non-null key, so the put below cannot receive a null key.
        if (r == null) {
            Looper look = getLooper(key);
            if (look != null) {
                r = new Handler(look);
                handlerMap.put(key, r);
            } else {
                // Returns null here, so callers must handle a missing handler, as post3 does.
                Logger2.e("getLooper return null");
            }
        }
        return r;
    }

    public static void execute2(String key, Runnable job) {
        job = (Runnable) ZeusTransformUtils.wrapperContextForParams(job, Runnable.class,
                "com.bytedance.minigame.transfer.plugin");
        getExecutor(key).execute(job);
    }

    public static void executeOnService(String key, Runnable runnable) {
        runnable = (Runnable) ZeusTransformUtils.wrapperContextForParams(runnable, Runnable.class,
                "com.bytedance.minigame.transfer.plugin");
        getExecutorService(key).execute(runnable);
    }

    /**
     * Exceptions thrown by callable surface from Future.get as an ExecutionException.
     */
    public static <T> Future<T> submit2(String key, Callable<T> callable) {
        callable = (Callable<T>) ZeusTransformUtils.wrapperContextForParams(callable, Callable.class,
                "com.bytedance.minigame.transfer.plugin");
        return getExecutorService(key).submit(callable);
    }

    /**
     * Targets any registered service key, or the default service when none is registered.
     */
    public static <T> Future<T> submitToDefault(Callable<T> callable) {
        callable = (Callable<T>) ZeusTransformUtils.wrapperContextForParams(callable, Callable.class,
                "com.bytedance.minigame.transfer.plugin");
        return submit2(firstKey(serviceMap), callable);
    }

    // Runs the job inline when already on the target looper, otherwise posts it.
    public static void post3(String key, Runnable job) {
        job = (Runnable) ZeusTransformUtils.wrapperContextForParams(job, Runnable.class,
                "com.bytedance.minigame.transfer.plugin");
        // Compares by identity with the resolved looper, so a caller already on that thread runs
        // the job synchronously and it finishes before post3 returns.
        if (Looper.myLooper() == getLooper(key)) {
            job.run();
        } else {
            Handler handler = getHandler(key);
            if (handler == null) {
                handler = (Handler) ZeusTransformUtils.preCheckCast(handlerSource.get(), Handler.class,
                        "com.bytedance.minigame.transfer.plugin");
            }
            handler.post(job);
        }
    }

    /**
     * handlerMap holds only handlers already built by getHandler, so until one exists the job goes
     * to the default looper.
     */
    public static void postToDefault(Runnable job) {
        job = (Runnable) ZeusTransformUtils.wrapperContextForParams(job, Runnable.class,
                "com.bytedance.minigame.transfer.plugin");
        post3(firstKey(handlerMap), job);
    }

    /**
     * A null config is ignored. Each non-null field replaces the entry for key, and null fields
     * leave an earlier registration in place. A null key throws as soon as any field is set,
     * because the maps reject null keys.
     */
    static void register(String key, ThreadConfig config) {
        if (config == null) {
            return;
        }
        Executor e;
        ExecutorService es;
        Looper l;

        if ((e = config.executor) != null) {
            executorMap.put(key, e);
        }
        if ((es = config.executorService) != null) {
            serviceMap.put(key, es);
        }
        if ((l = config.looper) != null) {
            looperMap.put(key, l);
        }
    }

    // Returns any registered key, or null when none is registered.
    private static String firstKey(Map map) {
        map = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        if (map != null && map.size() != 0) {
            Set keys = map.keySet();
            if (keys != null && keys.size() > 0) {
                return (String) ZeusTransformUtils.preCheckCast(keys.iterator().next(), String.class,
                        "com.bytedance.minigame.transfer.plugin");
            }
        }
        return null;
    }
}
