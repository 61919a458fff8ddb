/*
 * A Runnable task that also exposes its priority, streaming flag, metrics and retry count.
 */
package com.bytedance.retrofit2;

public interface PriorityRunnable extends Runnable {
    int getPriority();

    boolean isStreaming();

    RetrofitMetrics getMetrics();

    int getRetryCount();
}
