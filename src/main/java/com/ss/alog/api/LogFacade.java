/*
 * Static logging entry point backed by one registered implementation. Every static method reads
 * sInstance and, if it is set, forwards the call to the matching LogService method on it. A
 * subclass registers itself just by being constructed, and setInstance can replace or clear it
 * later, so the most recent constructor or setInstance call decides where calls go. With no
 * instance registered, calls are silently dropped and boolean queries answer false, unless
 * sStrictMode is on, in which case each call throws a RuntimeException. No static method checks
 * whether initLogger has run first; that ordering is left to the instance.
 */
package com.ss.alog.api;

import android.content.Intent;
import android.os.Bundle;

public abstract class LogFacade implements LogService {

    /**
     * Volatile, so a change made on one thread is seen by loggers on others. It is consulted only
     * when sInstance is null, to choose between throwing and a silent no-op.
     */
    protected static volatile boolean sStrictMode = false;
    /**
     * The single shared backend. The constructor and setInstance write it, and each static call
     * reads it once into a local.
     */
    protected static LogFacade sInstance;

    /**
     * Registers each new subclass instance as the backend; if two are built, the later one wins.
     * This assignment runs before the subclass's own constructor body.
     */
    public LogFacade() {
        sInstance = this;
    }

    /**
     * Accepts null, which sends every static call back to the no-instance path: a no-op, false, or
     * an exception in strict mode.
     */
    public static void setInstance(LogFacade service) {
        sInstance = service;
    }

    public static void initLogger() {
        // Copying to a local means the null check and the call use the same reference even if
        // another thread calls setInstance in between; every method below repeats this pattern.
        LogFacade instance = sInstance;
        if (instance == null) {
            // Strict mode turns a missing backend into a RuntimeException; otherwise
            // initialisation is skipped silently.
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.init();
    }

    /**
     * Same guard as the no-argument version; the directory string goes to init(logDir) unchanged.
     */
    @Deprecated
    public static void initLogger(String logDir) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.init(logDir);
    }

    /**
     * Hard-wires level 3 into isLevelEnabled, the same value LogConfig.Builder uses as its default
     * level. Without a backend it reports false, so callers that guard costly message building
     * skip it.
     */
    public static boolean isDebugEnabled() {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return false;
        }
        return instance.isLevelEnabled(3);
    }

    /**
     * Leaves the decision for this name to checkLoggable; with no backend it answers false, like
     * isDebugEnabled.
     */
    public static boolean isLoggable(String name) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return false;
        }
        return instance.checkLoggable(name);
    }

    /**
     * verbose, debug, info, warn and error forward tag and message to v, d, i, w and e
     * respectively and filter nothing themselves; any level filtering is up to the backend.
     */
    public static void verbose(String tag, String msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.w(tag, msg);
    }

    /**
     * The Throwable overloads of warn and error pass tr straight through; the tag-and-Throwable
     * forms send no message string at all.
     */
    public static void warn(String tag, String msg, Throwable tr) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.w(tag, msg, tr);
    }

    public static void warn(String tag, Throwable tr) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.w(tag, tr);
    }

    public static void error(String tag, String msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.e(tag, msg, tr);
    }

    public static void error(String tag, Throwable tr) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.e(tag, tr);
    }

    /**
     * logHeader through stackTrace take the level as an argument instead of encoding it in the
     * method name, and hand it to the backend without range checks.
     */
    public static void logHeader(int level, String tag, String msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.header(level, tag, msg);
    }

    public static void logJson(int level, String tag, String msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.json(level, tag, msg);
    }

    public static void logBundle(int level, String tag, Bundle msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.bundle(level, tag, msg);
    }

    public static void logIntent(int level, String tag, Intent msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.intent(level, tag, msg);
    }

    public static void logThrowable(int level, String tag, Throwable msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.throwable(level, tag, msg);
    }

    public static void logThread(int level, String tag, Thread msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.thread(level, tag, msg);
    }

    public static void stackTrace(int level, String tag, StackTraceElement[] msg) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.statcktrace(level, tag, msg);
    }

    /**
     * The level passes through unchecked; LogFacade itself keeps no level state.
     */
    public static void changeLogLevel(int level) {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.changeLevel(level);
    }

    public static void forceShardLogs() {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.forceLogSharding();
    }

    /**
     * destroyLogger, flushLogger and releaseLogger call the backend but never clear sInstance, so
     * later static calls still reach the same object.
     */
    public static void destroyLogger() {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.destroy();
    }

    public static void flushLogger() {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.flush();
    }

    public static void releaseLogger() {
        LogFacade instance = sInstance;
        if (instance == null) {
            if (sStrictMode) {
                throw new RuntimeException("implement AlogService and set sInstance first");
            }
            return;
        }
        instance.release();
    }
}
