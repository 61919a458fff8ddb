/*
 * Contract for a log destination: five levels, each taking a message and an optional throwable.
 */
package com.ss.android.common.log;

/**
 * Log接口
 */
public interface LogSink {
  void e(String msg, Throwable tr);

  void verbose(String msg, Throwable tr);

  void debug(String msg, Throwable tr);

  void info(String msg, Throwable tr);

  void w(String msg, Throwable tr);
}
