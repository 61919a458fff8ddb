/*
 * Implementations decide what the level numbers mean, since nothing in this interface fixes them
 * to any scale.
 */
package com.ss.alog.api;

import android.content.Intent;
import android.os.Bundle;

/**
 * What a log backend does for LogFacade: set up, filter by level and name, write messages and
 * formatted values, and manage its files.
 */
public interface LogService {
    void init();

    /**
     * Takes the log directory explicitly; plain init() leaves that choice to the implementation.
     */
    void init(String logDir);

    /**
     * Two separate filters: this one by numeric level, checkLoggable by name.
     */
    boolean isLevelEnabled(int level);

    boolean checkLoggable(String name);

    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void w(String tag, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    void e(String tag, Throwable tr);

    /**
     * These level-first methods take a typed value rather than a ready string, so formatting is
     * left to the backend.
     */
    void header(int level, String tag, String msg);

    void json(int level, String tag, String msg);

    void bundle(int level, String tag, Bundle msg);

    void intent(int level, String tag, Intent msg);

    void throwable(int level, String tag, Throwable msg);

    void thread(int level, String tag, Thread msg);

    void statcktrace(int level, String tag, StackTraceElement[] msg);

    /**
     * Changes the level threshold after setup; flush, release and destroy have no required order
     * in this interface.
     */
    void changeLevel(int level);

    void forceLogSharding();

    void destroy();

    void flush();

    void release();
}
