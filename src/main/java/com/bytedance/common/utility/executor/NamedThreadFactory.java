/*
 * Creates threads named from a fixed prefix plus a per-factory counter, and with daemon false
 * normalizes them to non-daemon, normal-priority threads.
 */
package com.bytedance.common.utility.executor;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
   private AtomicInteger threadNumber;
   private String namePrefix;
   private boolean daemon;

   public NamedThreadFactory(String threadPoolName, boolean daemon) {
      this.threadNumber = new AtomicInteger();
      this.namePrefix = threadPoolName;
      this.daemon = daemon;
   }

   public NamedThreadFactory(String threadPoolName) {
      this(threadPoolName, false);
   }

   @Override
   public Thread newThread(Runnable r) {
      r = (Runnable)ZeusTransformUtils.wrapperContextForParams(r, Runnable.class, "com.bytedance.minigame.transfer.plugin");
      // incrementAndGet on a counter that starts at zero numbers threads from 1, so prefix
      // "worker" gives worker-1, worker-2, and so on, unique even across concurrent callers.
      int threadNo = this.threadNumber.incrementAndGet();
      String name = this.namePrefix + "-" + threadNo;
      Thread t = new Thread(r, name);
      // With daemon false, a thread that inherited daemon status or a priority other than 5 from
      // the calling thread is reset to non-daemon and priority 5.
      if (!this.daemon) {
         if (t.isDaemon()) {
            t.setDaemon(false);
         }

         if (t.getPriority() != 5) {
            t.setPriority(5);
         }
      }

      return t;
   }
}
