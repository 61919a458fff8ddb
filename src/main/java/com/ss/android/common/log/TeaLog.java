/*
 * Static task logger that writes to android.util.Log under the tag "TeaLog_Task". Every method
 * does nothing until the public enabled flag is set.
 */
package com.ss.android.common.log;

import android.util.Log;

/**
 * Task logging, written only while {@link Task#enabled} is set.
 */
public class TeaLog {
  public TeaLog() {
  }
  public static class Task {
    private static final String tag = "TeaLog_Task";
    /**
     * False by default. Any caller can switch logging on or off at runtime.
     */
    public static boolean enabled = false;
    public Task() {
    }
    public static void warn(String msg) {
      if (enabled) {
        Log.w("TeaLog_Task", msg);
      }
    }

    public static void info(String msg) {
      if (enabled) {
        Log.i("TeaLog_Task", msg);
      }
    }

    public static void debug(String msg) {
      if (enabled) {
        Log.d("TeaLog_Task", msg);
      }
    }
  }
}
