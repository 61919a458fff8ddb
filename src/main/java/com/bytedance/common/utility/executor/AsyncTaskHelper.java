/*
 * Starts an AsyncTask with the given arguments through a delegate chosen once, when the class
 * loads. On API 11 and up, the task runs on ThreadPoolManager's default pool. Below that, the
 * task's own execute is used. Any Throwable thrown while starting the task is caught and dropped.
 */
package com.bytedance.common.utility.executor;

import android.os.AsyncTask;
import android.os.Build;

public class AsyncTaskHelper {
   static AsyncTaskHelper.SerialAsyncTaskHelper delegate;

   static {
      // executeOnExecutor exists only from API level 11, so older devices need the plain execute
      // path.
      if (Build.VERSION.SDK_INT >= 11) {
         delegate = new AsyncTaskHelper.ExecutorAsyncTaskHelper();
      } else {
         delegate = new AsyncTaskHelper.SerialAsyncTaskHelper();
      }

   }

   public static <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
      delegate.execute(task, args);
   }

   private static class ExecutorAsyncTaskHelper extends AsyncTaskHelper.SerialAsyncTaskHelper {
      private ExecutorAsyncTaskHelper() {
         super();
      }

      @Override
      public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
         try {
            // The default executor is read on every call, so an executor set through
            // ThreadPoolManager.setDefaultExecutor applies to tasks started afterwards.
            task.executeOnExecutor(ThreadPoolManager.getDefaultExecutor(), args);
         } catch (Throwable e) {
         }

      }
   }

   private static class SerialAsyncTaskHelper {
      private SerialAsyncTaskHelper() {
      }

      public <T> void execute(AsyncTask<T, ?, ?> task, T... args) {
         try {
            task.execute(args);
         } catch (Throwable e) {
         }

      }
   }
}
