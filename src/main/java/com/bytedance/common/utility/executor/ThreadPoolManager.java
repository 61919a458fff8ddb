/*
 * Holds the process-wide executors: default, CPU, download, serial, background and scheduled
 * pools, all built in the static initializer and read through getters. Setters swap the stored
 * reference, so later getter calls, such as the one in AsyncTaskHelper, get the new executor,
 * while tasks already submitted keep running on the old one. Pool sizes come from the processor
 * count. Every pool except the scheduled one is a NonShutdownThreadPoolExecutor whose core threads
 * time out after 30 idle seconds. Default, CPU and download pools share one rejection handler;
 * serial and background use the abort policy.
 */
package com.bytedance.common.utility.executor;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
   /**
    * Raw Runtime.availableProcessors() value; CPU_COUNT is the copy clamped to at least 1.
    */
   public static final int AVAILABLE_PROCESSORS;
   public static final int CPU_COUNT;
   public static final int CORE_POOL_BASE = 3;
   public static final int MAX_POOL_SIZE;
   public static final int CORE_POOL_SIZE;
   public static final int IO_MAX_POOL_SIZE;
   public static final int IO_CORE_POOL_SIZE;
   public static final int IO_POOL_BASE = 3;
   public static final int KEEP_ALIVE_SECONDS = 30;
   public static final int DOWNLOAD_POOL_SIZE = 2;
   private static final PriorityThreadFactory DEFAULT_FACTORY;
   private static final PriorityThreadFactory CPU_FACTORY;
   private static final PriorityThreadFactory SCHEDULED_FACTORY;
   private static final PriorityThreadFactory DOWNLOAD_FACTORY;
   private static final PriorityThreadFactory SERIAL_FACTORY;
   private static final ThreadPoolManager.HighPriorityThreadFactory BACKGROUND_FACTORY;
   private static final BlockingQueue<Runnable> DEFAULT_QUEUE;
   private static final BlockingQueue<Runnable> CPU_QUEUE;
   private static final BlockingQueue<Runnable> DOWNLOAD_QUEUE;
   private static final RejectedExecutionHandler REJECTION_HANDLER;
   private static ExecutorService defaultExecutor;
   private static ExecutorService cpuExecutor;
   private static ScheduledExecutorService scheduledExecutor;
   private static ExecutorService downloadExecutor;
   private static ExecutorService serialExecutor;
   private static ExecutorService backgroundExecutor;

   /**
    * AsyncTaskHelper runs its tasks on whatever this returns at the moment of the call.
    */
   public static ExecutorService getDefaultExecutor() {
      return defaultExecutor;
   }

   @Deprecated
   public static ExecutorService getLegacyDownloadExecutor() {
      return downloadExecutor;
   }

   public static ScheduledExecutorService getScheduledExecutor() {
      return scheduledExecutor;
   }

   public static ExecutorService getCpuExecutor() {
      return cpuExecutor;
   }

   public static ExecutorService getDownloadExecutor() {
      return downloadExecutor;
   }

   public static ExecutorService getSerialExecutor() {
      return serialExecutor;
   }

   public static ExecutorService getBackgroundExecutor() {
      return backgroundExecutor;
   }

   /**
    * The previous executor is not shut down, and work already queued on it still runs there; the
    * new value passes through ZeusTransformUtils.wrapperContextForParams before it is stored.
    */
   public static void setDefaultExecutor(ExecutorService executor) {
      defaultExecutor = (ExecutorService)ZeusTransformUtils.wrapperContextForParams(executor, ExecutorService.class, "com.bytedance.minigame.transfer.plugin");
   }

   public static void setCpuExecutor(ExecutorService executor) {
      cpuExecutor = (ExecutorService)ZeusTransformUtils.wrapperContextForParams(executor, ExecutorService.class, "com.bytedance.minigame.transfer.plugin");
   }

   public static void setDownloadExecutor(ExecutorService executor) {
      downloadExecutor = (ExecutorService)ZeusTransformUtils.wrapperContextForParams(executor, ExecutorService.class, "com.bytedance.minigame.transfer.plugin");
   }

   public static void setScheduledExecutor(ScheduledExecutorService executor) {
      scheduledExecutor = (ScheduledExecutorService)ZeusTransformUtils.wrapperContextForParams(executor, ScheduledExecutorService.class, "com.bytedance.minigame.transfer.plugin");
   }

   public static void setSerialExecutor(ExecutorService executor) {
      serialExecutor = (ExecutorService)ZeusTransformUtils.wrapperContextForParams(executor, ExecutorService.class, "com.bytedance.minigame.transfer.plugin");
   }

   public static void setBackgroundExecutor(ExecutorService executor) {
      backgroundExecutor = (ExecutorService)ZeusTransformUtils.wrapperContextForParams(executor, ExecutorService.class, "com.bytedance.minigame.transfer.plugin");
   }

   static {
      AVAILABLE_PROCESSORS = Runtime.getRuntime().availableProcessors();
      CPU_COUNT = AVAILABLE_PROCESSORS <= 0 ? 1 : AVAILABLE_PROCESSORS;
      // With 8 processors, CORE_POOL_SIZE = max(2, min(7, 6)) * 2 = 12 and MAX_POOL_SIZE = 25.
      // With 1 processor, max(2, min(0, 6)) * 2 = 4 and the maximum is 9. The clamp keeps the
      // default core between 4 and 12.
      CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 6)) * 2;
      MAX_POOL_SIZE = CORE_POOL_SIZE * 2 + 1;
      // With 8 processors, IO_CORE_POOL_SIZE = max(2, min(7, 3)) = 3 and IO_MAX_POOL_SIZE = 17.
      // With 1 processor they are 2 and 3, so the maximum is never below the core size, as
      // ThreadPoolExecutor requires.
      IO_CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 3));
      IO_MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
      // The five PriorityThreadFactory instances take pool numbers from one shared counter in this
      // order. The first default thread is therefore TTDefaultExecutors-1-Thread-1 and the first
      // serial thread TTSerialExecutors-5-Thread-1.
      DEFAULT_FACTORY = new PriorityThreadFactory("TTDefaultExecutors");
      CPU_FACTORY = new PriorityThreadFactory("TTCpuExecutors");
      SCHEDULED_FACTORY = new PriorityThreadFactory("TTScheduledExecutors");
      DOWNLOAD_FACTORY = new PriorityThreadFactory("TTDownLoadExecutors");
      SERIAL_FACTORY = new PriorityThreadFactory("TTSerialExecutors");
      BACKGROUND_FACTORY = new ThreadPoolManager.HighPriorityThreadFactory("TTBackgroundExecutors");
      DEFAULT_QUEUE = new LinkedBlockingQueue();
      CPU_QUEUE = new LinkedBlockingQueue();
      // Default, CPU and download pools each get their own unbounded queue; the serial and
      // background pools build theirs inline below.
      DOWNLOAD_QUEUE = new LinkedBlockingQueue();
      // Rejected tasks are handed to a freshly created cached pool.
      REJECTION_HANDLER = new RejectedExecutionHandler() {
         @Override
         public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            r = (Runnable)ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.bytedance.minigame.transfer.plugin");
            // The rejected task runs on a thread of a new cached pool that nothing keeps a
            // reference to, and that thread ends after the cached pool's 60-second idle
            // keep-alive.
            Executors.newCachedThreadPool().execute(r);
         }
      };
      ((NonShutdownThreadPoolExecutor)ZeusTransformUtils.preCheckCast(defaultExecutor = new NonShutdownThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30L, TimeUnit.SECONDS, DEFAULT_QUEUE, DEFAULT_FACTORY, REJECTION_HANDLER), NonShutdownThreadPoolExecutor.class, "com.bytedance.minigame.transfer.plugin")).allowCoreThreadTimeOut(true);
      ((NonShutdownThreadPoolExecutor)ZeusTransformUtils.preCheckCast(cpuExecutor = new NonShutdownThreadPoolExecutor(IO_CORE_POOL_SIZE, IO_MAX_POOL_SIZE, 30L, TimeUnit.SECONDS, CPU_QUEUE, CPU_FACTORY, REJECTION_HANDLER), NonShutdownThreadPoolExecutor.class, "com.bytedance.minigame.transfer.plugin")).allowCoreThreadTimeOut(true);
      // Built with Executors.newScheduledThreadPool rather than NonShutdownThreadPoolExecutor, so
      // shutdown does stop this pool, and its three core threads do not time out.
      scheduledExecutor = Executors.newScheduledThreadPool(3, SCHEDULED_FACTORY);
      ((NonShutdownThreadPoolExecutor)ZeusTransformUtils.preCheckCast(downloadExecutor = new NonShutdownThreadPoolExecutor(2, 2, 30L, TimeUnit.SECONDS, DOWNLOAD_QUEUE, DOWNLOAD_FACTORY, REJECTION_HANDLER), NonShutdownThreadPoolExecutor.class, "com.bytedance.minigame.transfer.plugin")).allowCoreThreadTimeOut(true);
      ((NonShutdownThreadPoolExecutor)ZeusTransformUtils.preCheckCast(serialExecutor = new NonShutdownThreadPoolExecutor(1, 1, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), SERIAL_FACTORY), NonShutdownThreadPoolExecutor.class, "com.bytedance.minigame.transfer.plugin")).allowCoreThreadTimeOut(true);
      ((NonShutdownThreadPoolExecutor)ZeusTransformUtils.preCheckCast(backgroundExecutor = new NonShutdownThreadPoolExecutor(0, 3, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(), BACKGROUND_FACTORY), NonShutdownThreadPoolExecutor.class, "com.bytedance.minigame.transfer.plugin")).allowCoreThreadTimeOut(true);
   }

   /**
    * Makes non-daemon, priority-5 threads named <name>-<pool number>-Thread-<n>. The pool number
    * comes from a counter shared by all instances, and the thread number from a per-factory
    * counter starting at 1.
    */
   private static class PriorityThreadFactory implements ThreadFactory {
      private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
      private final AtomicInteger threadNumber = new AtomicInteger(1);
      private final ThreadGroup group;
      private final String namePrefix;

      PriorityThreadFactory(String name) {
         // Threads join the security manager's thread group when one is installed, otherwise the
         // group of the thread constructing the factory, here the one initializing
         // ThreadPoolManager.
         SecurityManager s = System.getSecurityManager();
         if (s != null) {
            this.group = s.getThreadGroup();
         } else {
            this.group = Thread.currentThread().getThreadGroup();
         }

         this.namePrefix = name + "-" + POOL_NUMBER.getAndIncrement() + "-Thread-";
      }

      @Override
      public Thread newThread(Runnable r) {
         r = (Runnable)ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.bytedance.minigame.transfer.plugin");
         Thread t = new Thread(this.group, r, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
         // A new thread inherits daemon status and priority from whichever thread calls newThread,
         // so both are reset explicitly.
         if (t.isDaemon()) {
            t.setDaemon(false);
         }

         if (t.getPriority() != 5) {
            t.setPriority(5);
         }

         return t;
      }
   }

   /**
    * Its threads lower their own Android scheduling priority: on android.os.Process's scale larger
    * values mean lower priority, and 10 is THREAD_PRIORITY_BACKGROUND. Names are numbered as in
    * PriorityThreadFactory, but with a separate pool counter.
    */
   static class HighPriorityThreadFactory implements ThreadFactory {
      private static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
      private final AtomicInteger threadNumber = new AtomicInteger(1);
      private final ThreadGroup group;
      private final String namePrefix;

      HighPriorityThreadFactory(String name) {
         SecurityManager s = System.getSecurityManager();
         this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
         this.namePrefix = name + "-" + POOL_NUMBER.getAndIncrement() + "-Thread-";
      }

      @Override
      public Thread newThread(Runnable r) {
         r = (Runnable)ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.bytedance.minigame.transfer.plugin");
         Thread t = new Thread(this.group, (Runnable)ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.bytedance.minigame.transfer.plugin"), this.namePrefix + this.threadNumber.getAndIncrement(), 0L) {
            @Override
            public void run() {
               // Process.setThreadPriority(int) acts on the calling thread, so it must run here on
               // the new thread; called in newThread, it would change the caller instead.
               android.os.Process.setThreadPriority(10);
               super.run();
            }
         };
         // Only daemon status is reset; the Java priority stays as inherited from the creating
         // thread.
         if (t.isDaemon()) {
            t.setDaemon(false);
         }

         return t;
      }
   }
}
