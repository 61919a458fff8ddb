/*
 * Base for work items the dispatcher runs: a Runnable that orders itself against other IRequests
 * and carries a one-way cancel flag, a start guard, a dispatch sequence and a delay in
 * milliseconds that defaults to none.
 */
package com.bytedance.frameworks.baselib.network.dispatcher;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseRequest implements IRequest, Comparable<IRequest>, Runnable {

    protected final AtomicBoolean started = new AtomicBoolean(false);
    protected final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Set by RequestExecutor from a global counter each time the request is dispatched.
     */
    protected int sequence;
    protected int delay = 0;

    public BaseRequest() {
    }

    public void cancel() {
        cancelled.compareAndSet(false, true);
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    @Deprecated public boolean isDiscarded() {
        return false;
    }

    public boolean isLocal() {
        return false;
    }

    public BaseRequest setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public int getDelay() {
        return delay;
    }
}
