/*
 * Names threads for executors: each newThread call passes the runnable through
 * ZeusTransformUtils.wrapperContextForParams, takes the next value of an atomic per-factory
 * counter and names the thread prefix-count. For the prefix CJThreadIncubator-cached, the first
 * thread is CJThreadIncubator-cached-1. With daemon false the thread is forced to non-daemon at
 * normal priority; with daemon true it keeps the daemon flag and priority it inherits from the
 * creating thread.
 */
package com.android.ttcjpaysdk.base.paymentbasis.executor;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private String namePrefix;
    private boolean daemon;

    private AtomicInteger threadCounter = new AtomicInteger();

    public NamedThreadFactory(String namePrefix, boolean daemon) {
        this.namePrefix = namePrefix;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable r) {
        r = (Runnable) ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.bytedance.minigame.transfer.plugin");
        int count = this.threadCounter.incrementAndGet();
        String threadName = namePrefix + "-" + count;
        Thread kid = new Thread(r, threadName);
        if (!daemon) {
            if (kid.isDaemon()) {
                kid.setDaemon(false);
            }
            if (kid.getPriority() != Thread.NORM_PRIORITY) {
                kid.setPriority(Thread.NORM_PRIORITY);
            }
        }
        return kid;
    }
}
