/*
 * Runs work on two process-wide pools built when the class loads: an unbounded cached pool and a
 * fixed pool of five threads, each named by NamedThreadFactory. An instance is the Runnable it
 * submits, so start hands it to the pool chosen at construction and run calls the stored task. The
 * static execute sends a command straight to the cached pool.
 */
package com.android.ttcjpaysdk.base.paymentbasis.executor;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadIncubator implements Runnable {

    final static
    ExecutorService cachedPool =
            Executors.newCachedThreadPool(new NamedThreadFactory("CJThreadIncubator-cached", true));
    final static
    ExecutorService fixedPool =
            Executors.newFixedThreadPool(5, new NamedThreadFactory("CJThreadIncubator-fixed", true));

    protected final static AtomicInteger sequence = new AtomicInteger();

    private final boolean useFixedPool;

    private Runnable task;

    public ThreadIncubator(Runnable task, String threadName, boolean fixedThreadPool) {
        task = (Runnable) ZeusTransformUtils.wrapperContextForParams(task, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        this.task = task;
        this.useFixedPool = fixedThreadPool;
    }

    public ThreadIncubator() {
        this(false);
    }

    /**
     * task stays null here, so this class's run does nothing for instances built this way.
     */
    public ThreadIncubator(boolean fixedThreadPool) {
        this.useFixedPool = fixedThreadPool;
    }

    @Override
    public void run() {
        if (task != null) task.run();
    }

    public void start() {
        if (useFixedPool) {
            fixedPool.submit(this);
        } else {
            cachedPool.submit(this);
        }
    }

    /**
     * Stops both shared pools for all callers; as ExecutorService specifies, later submissions
     * from start or execute are rejected.
     */
    public static void shutdown() {
        cachedPool.shutdown();
        fixedPool.shutdown();
    }

    public static void execute(Runnable command) {
        command = (Runnable) ZeusTransformUtils.wrapperContextForParams(command, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        if (command != null) {
            cachedPool.submit(command);
        }
    }

}
