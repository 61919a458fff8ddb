/*
 * Wraps a plain Runnable as a prioritised, optionally delayed request so it can go through
 * RequestExecutor and its priority queues. The cancel flag is checked when a pool thread runs it,
 * so cancelling after dispatch but before execution skips the body. When the wrapped task is a
 * Retrofit PriorityRunnable, RequestExecutor uses reportQueueSize to record how many tasks were
 * waiting in the target pool.
 */
package com.bytedance.frameworks.baselib.network.dispatcher;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.retrofit2.RetrofitMetrics;

public class PriorityRunnable extends BaseRequest {

    private final IRequest.Priority priority;
    private final Runnable runnable;
    private final String mName;
    private final boolean async;

    public PriorityRunnable(String name, IRequest.Priority priority, int delay, Runnable runnable,
        boolean async) {
        this.priority = priority;
        this.mName = StringUtils.isEmpty(name) ? getClass().getSimpleName() : name;
        // Milliseconds; for priorities other than IMMEDIATE and LOWEST, a positive value makes
        // RequestExecutor post the request to the main looper and submit it only after that wait.
        this.delay = delay;
        this.runnable = runnable;
        this.async = async;
    }

    @Override public void run() {
        if (runnable != null && !isCancelled()) {
            runnable.run();
        }
    }

    public String getName() {
        return mName;
    }

    public boolean isAsync() {
        return async;
    }

    @Override public Priority getPriority() {
        return priority;
    }

    @Override public int getSequence() {
        return sequence;
    }

    /**
     * Same effect as setSequence, but keeps the PriorityRunnable type for chaining.
     */
    public PriorityRunnable withSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    /**
     * Forwards the size only when the wrapped runnable is a Retrofit call that has metrics; otherwise
     * this does nothing.
     */
    public void reportQueueSize(int queueSize) {
        if (runnable instanceof com.bytedance.retrofit2.PriorityRunnable) {
            RetrofitMetrics metrics = ((com.bytedance.retrofit2.PriorityRunnable) runnable).getMetrics();
            if (metrics != null) {
                metrics.setQueueSize(queueSize);
            }
        }
    }

    @Override public int compareTo(IRequest request) {
        Priority priority = getPriority();
        Priority compared = request.getPriority();
        if (priority == null) {
            priority = Priority.NORMAL;
        }
        if (compared == null) {
            compared = Priority.NORMAL;
        }
        // Same ordering as DispatchedRequest: higher priority first, then earlier sequence.
        return priority == compared ? getSequence() - request.getSequence()
            : compared.ordinal() - priority.ordinal();
    }
}
