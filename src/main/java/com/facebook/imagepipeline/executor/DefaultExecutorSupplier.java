/*
 * Creates four fixed thread pools up front and hands them out through ExecutorSupplier. Both IO
 * getters return the same two-thread pool, so foreground and background IO work compete for those
 * two threads. The decode and general background pools are each sized by the constructor argument,
 * the lightweight pool has one thread, and every thread gets Android's background priority.
 */
package com.facebook.imagepipeline.executor;

import android.os.Process;

import com.facebook.imagepipeline.core.PriorityThreadFactory;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DefaultExecutorSupplier implements ExecutorSupplier {

  private static final int LIGHTWEIGHT_THREAD_COUNT = 1;
  private static final int IO_THREAD_COUNT = 2;

  private final Executor ioBoundExecutor;
  private final Executor decodeExecutor;
  private final Executor backgroundExecutor;
  private final Executor lightweightBackgroundExecutor;

  /**
   * numCpuBoundThreads sizes two pools, so it must be at least 1, or Executors.newFixedThreadPool
   * throws IllegalArgumentException. Example: 4 gives at most 2 + 4 + 4 + 1 = 11 threads.
   */
  public DefaultExecutorSupplier(int numCpuBoundThreads) {

    ioBoundExecutor = Executors.newFixedThreadPool(IO_THREAD_COUNT, new PriorityThreadFactory(
            Process.THREAD_PRIORITY_BACKGROUND, "FrescoIoBoundExecutor", true));

    decodeExecutor = Executors.newFixedThreadPool(
        numCpuBoundThreads,
            new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoDecodeExecutor", true));

    backgroundExecutor = Executors.newFixedThreadPool(
        numCpuBoundThreads,
            new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoBackgroundExecutor", true));

    // With one thread, lightweight tasks run one after another in submission order.
    lightweightBackgroundExecutor = Executors.newFixedThreadPool(
        LIGHTWEIGHT_THREAD_COUNT,
            new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND, "FrescoLightWeightBackgroundExecutor", true));
  }

  @Override
  public Executor getIoBoundExecutor() {
    return ioBoundExecutor;
  }

  @Override
  public Executor getBackgroundIoExecutor() {
    return ioBoundExecutor;
  }

  @Override
  public Executor getDecodeExecutor() {
    return decodeExecutor;
  }

  @Override
  public Executor getBackgroundExecutor() {
    return backgroundExecutor;
  }

  @Override
  public Executor getLightweightBackgroundExecutor() {
    return lightweightBackgroundExecutor;
  }
}
