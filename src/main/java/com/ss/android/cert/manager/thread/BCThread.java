/*
 * Runs work on one executor shared by all instances. start submits this object, and executeTask
 * submits a plain Runnable. run calls the wrapped task and logs any Exception it throws, and
 * subclasses may override run instead.
 */
package com.ss.android.cert.manager.thread;

import com.bytedance.common.utility.executor.ThreadPoolManager;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.concurrent.ExecutorService;

public class BCThread implements Runnable{
   public Runnable task;
   /**
    * volatile so that a thread that sees a non-null value in getExecutor also sees the fully built
    * executor.
    */
   private static volatile ExecutorService executor;
   public BCThread(){
      this(null);
   }
   public BCThread(Runnable runnable){
      Runnable wrappedRunnable=(Runnable)ZeusTransformUtils.wrapperContextForParams(runnable,Runnable.class,"com.bytedance.minigame.transfer.plugin");
      this.task=wrappedRunnable;
   }
   /**
    * Replaces the executor for later start and executeTask calls; without it, the
    * ThreadPoolManager default is taken on first use.
    */
   public static void setExecutor(ExecutorService exe){
      ExecutorService wrappedExecutor=(ExecutorService)ZeusTransformUtils.wrapperContextForParams(exe,ExecutorService.class,"com.bytedance.minigame.transfer.plugin");
      executor=wrappedExecutor;
   }
   public void start(){
      getExecutor().execute(this);
   }
   public static void executeTask(Runnable runnable)
   {
      Runnable wrappedRunnable=(Runnable)ZeusTransformUtils.wrapperContextForParams(runnable,Runnable.class,"com.bytedance.minigame.transfer.plugin");
      // The runnable is not wrapped in a BCThread, so its exceptions are not logged by run.
      getExecutor().execute(wrappedRunnable);
   }
   @Override
   public void run() {
      Runnable task=this.task;
      if (task!=null){
         try {
            task.run();
         } catch (Exception e) {
            CertLogger.e("BCThread","BCThread exception occur",e);
         }
      }
   }
   private static ExecutorService getExecutor(){
      if (executor==null){
         synchronized (BCThread.class){
            if (executor==null){
               executor= ThreadPoolManager.getDefaultExecutor();
            }
         }
      }
      return executor;
   }
}
