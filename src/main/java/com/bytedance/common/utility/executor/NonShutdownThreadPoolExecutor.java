/*
 * A ThreadPoolExecutor whose shutdown and shutdownNow do nothing, so code holding a shared pool
 * cannot stop it for everyone else; its workers end only through keep-alive timeouts. The four
 * constructors match ThreadPoolExecutor's. Each passes the queue, and any given factory or
 * handler, through ZeusTransformUtils.wrapperContextForParams first. An omitted factory becomes
 * Executors.defaultThreadFactory(), and an omitted handler becomes the shared abort policy.
 */
package com.bytedance.common.utility.executor;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NonShutdownThreadPoolExecutor extends ThreadPoolExecutor {
   /**
    * AbortPolicy holds no state, so one instance serves every pool. It throws
    * RejectedExecutionException when a task can be neither queued nor given a thread.
    */
   private static final RejectedExecutionHandler ABORT_POLICY = new ThreadPoolExecutor.AbortPolicy();

   /**
    * ThreadPoolExecutor's own argument checks still apply: a negative core size or keep-alive, a
    * maximum of zero or less, or a maximum below the core size throws IllegalArgumentException.
    */
   public NonShutdownThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
      super(corePoolSize, maximumPoolSize, keepAliveTime, unit, (BlockingQueue)ZeusTransformUtils.wrapperContextForParams(workQueue, BlockingQueue.class, "com.bytedance.minigame.transfer.plugin"), Executors.defaultThreadFactory(), ABORT_POLICY);
   }

   public NonShutdownThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
      super(corePoolSize, maximumPoolSize, keepAliveTime, unit, (BlockingQueue)ZeusTransformUtils.wrapperContextForParams(workQueue, BlockingQueue.class, "com.bytedance.minigame.transfer.plugin"), Executors.defaultThreadFactory(), (RejectedExecutionHandler)ZeusTransformUtils.wrapperContextForParams(handler, RejectedExecutionHandler.class, "com.bytedance.minigame.transfer.plugin"));
   }

   public NonShutdownThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
      super(corePoolSize, maximumPoolSize, keepAliveTime, unit, (BlockingQueue)ZeusTransformUtils.wrapperContextForParams(workQueue, BlockingQueue.class, "com.bytedance.minigame.transfer.plugin"), (ThreadFactory)ZeusTransformUtils.wrapperContextForParams(threadFactory, ThreadFactory.class, "com.bytedance.minigame.transfer.plugin"), ABORT_POLICY);
   }

   public NonShutdownThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler) {
      super(corePoolSize, maximumPoolSize, keepAliveTime, unit, (BlockingQueue)ZeusTransformUtils.wrapperContextForParams(workQueue, BlockingQueue.class, "com.bytedance.minigame.transfer.plugin"), (ThreadFactory)ZeusTransformUtils.wrapperContextForParams(threadFactory, ThreadFactory.class, "com.bytedance.minigame.transfer.plugin"), (RejectedExecutionHandler)ZeusTransformUtils.wrapperContextForParams(handler, RejectedExecutionHandler.class, "com.bytedance.minigame.transfer.plugin"));
   }

   // Shared pools ignore shutdown requests.
   @Override
   public void shutdown() {
   }

   /**
    * Returns a new empty list instead of draining the queue. Queued tasks stay and still run,
    * isShutdown stays false, and awaitTermination waits out its whole timeout and returns false.
    */
   @Override
   public List<Runnable> shutdownNow() {
      return new ArrayList();
   }
}
