/*
 * Static logging front end that sends every message under the tag "AppLog" to one shared,
 * replaceable sink. Each level method reads the sink once, calls it if set, and otherwise writes
 * straight to android.util.Log. The default sink tries LogFacade first and drops back to
 * android.util.Log if that call throws. The one-argument shortcuts pass a null throwable.
 */
package com.ss.android.common.log;

import android.util.Log;

import com.ss.alog.api.LogFacade;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Routes AppLog messages to a replaceable {@link LogSink}, falling back to {@link Log}.
 */
public class AppLog2 {
  private static final String TAG = "AppLog";
  /**
   * Volatile, so a sink set on one thread is seen by loggers on other threads; it starts as the
   * default sink, so output never depends on setSink being called.
   */
  private static volatile LogSink sink = new AppLog2.DefaultLogSink();

  public AppLog2() {
  }

  public static void setSink(LogSink s) {
    // Stores the result of wrapping the given sink with ZeusTransformUtils for the plugin package,
    // not necessarily the object passed in.
    sink = (LogSink) ZeusTransformUtils.wrapperContextForParams(s, LogSink.class, "com.bytedance.minigame.transfer.plugin");
  }

  public static void v(String msg) {
    verbose(msg, (Throwable)null);
  }

  public static void d(String msg) {
    debug(msg, (Throwable)null);
  }

  public static void i(String msg) {
    info(msg, (Throwable)null);
  }

  public static void w(String msg) {
    w(msg, (Throwable)null);
  }

  public static void e(String msg) {
    e(msg, (Throwable)null);
  }

  public static void verbose(String msg, Throwable tr) {
    // Copying the field into a local means a concurrent setSink cannot swap it between the null
    // check and the call.
    LogSink s = sink;
    if (s != null) {
      s.verbose(msg, tr);
    } else {
      // Reached only when the sink field is null.
      Log.v("AppLog", msg, tr);
    }

  }

  public static void debug(String msg, Throwable tr) {
    LogSink s = sink;
    if (s != null) {
      s.debug(msg, tr);
    } else {
      Log.d("AppLog", msg, tr);
    }

  }

  public static void info(String msg, Throwable tr) {
    LogSink s = sink;
    if (s != null) {
      s.info(msg, tr);
    } else {
      Log.i("AppLog", msg, tr);
    }

  }

  public static void w(String msg, Throwable tr) {
    LogSink s = sink;
    if (s != null) {
      s.w(msg, tr);
    } else {
      Log.w("AppLog", msg, tr);
    }

  }

  public static void e(String msg, Throwable tr) {
    LogSink s = sink;
    if (s != null) {
      s.e(msg, tr);
    } else {
      Log.e("AppLog", msg, tr);
    }

  }

  private static class DefaultLogSink implements LogSink {
    private DefaultLogSink() {
    }

    public void verbose(String msg, Throwable tr) {
      try {
        // Verbose, debug and info give LogFacade only the message, so the throwable is dropped;
        // only the warn and error paths forward it.
        LogFacade.verbose("AppLog", msg);
      } catch (Throwable ignored) {
        // Any throwable from LogFacade, including a linkage error, is swallowed, and the message
        // goes to android.util.Log instead, this time with tr.
        Log.v("AppLog", msg, tr);
      }

    }

    public void debug(String msg, Throwable tr) {
      try {
        LogFacade.debug("AppLog", msg);
      } catch (Throwable ignored) {
        Log.d("AppLog", msg, tr);
      }

    }

    public void info(String msg, Throwable tr) {
      try {
        LogFacade.info("AppLog", msg);
      } catch (Throwable ignored) {
        Log.i("AppLog", msg, tr);
      }

    }

    public void w(String msg, Throwable tr) {
      try {
        LogFacade.warn("AppLog", msg, tr);
      } catch (Throwable ignored) {
        Log.w("AppLog", msg, tr);
      }

    }

    public void e(String msg, Throwable tr) {
      try {
        LogFacade.error("AppLog", msg, tr);
      } catch (Throwable ignored) {
        Log.e("AppLog", msg, tr);
      }

    }
  }
}
