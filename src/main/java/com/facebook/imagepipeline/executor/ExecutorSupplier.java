package com.facebook.imagepipeline.executor;

import java.util.concurrent.Executor;

/**
 * Supplies executors by role. An implementation may return one executor for several roles, as the
 * two IO ones can be.
 */
public interface ExecutorSupplier {

  /**
   * Executor to be used for IO bound tasks
   */
  Executor getIoBoundExecutor();

  /**
   * Executor to be used for background IO tasks.
   */
  Executor getBackgroundIoExecutor();

  /**
   * Executor to be used to decode images
   */
  Executor getDecodeExecutor();

  /**
   * Executor to be used for background tasks.
   */
  Executor getBackgroundExecutor();

  /**
   * Executor to be used for light weight background tasks.
   */
  Executor getLightweightBackgroundExecutor();
}
