/*
 * Declares the logging calls available to callers. There is a general log with an explicit level,
 * plus warn, info, debug and verbose forms. Each form has variants that add an int argument, a
 * list of tags or a throwable. Event forms take their text from a MessageProvider, and the short
 * logX forms take only a format and its params.
 */
package com.bytedance.applog.log;

import java.util.List;

/**
 * 日志打印接口
 * */
public interface LogPrinter {

    void log(int level, String format, Throwable error, Object... params);

    void log(int level, String format, Object... params);

    void logWithTags(int level, List<String> tags, String format, Object... params);

    void logWithTags(int level, List<String> tags, String format, Throwable error, Object... params);

    /**
     * The message comes from the MessageProvider instead of a format string and params.
     */
    void logEvent(String name, MessageProvider provider);

    void logEvent(String mask, Throwable error, MessageProvider provider);

    void log(String format, Throwable error, Object... params);

    void logWithTags(List<String> tags, String format, Throwable error, Object... params);

    void logWithTags(List<String> tags, String format, Object... params);

    /**
     * The warn, info, debug and verbose groups repeat the same shape: an int form, a tagged int
     * form and a tagged form without the int.
     */
    void warn(int level, String format, Object... params);

    void warnWithTags(int level, List<String> tags, String format, Object... params);

    void warnEvent(String name, MessageProvider provider);

    void warn(String format, Throwable error, Object... params);

    void warnWithTags(List<String> tags, String format, Object... params);

    void info(int level, String format, Object... params);

    void infoWithTags(int level, List<String> tags, String format, Object... params);

    void infoWithTags(List<String> tags, String format, Object... params);

    void debug(int level, String format, Object... params);

    void debugWithTags(int level, List<String> tags, String format, Object... params);

    void debugWithTags(List<String> tags, String format, Object... params);

    void verbose(int level, String format, Object... params);

    void verboseWithTags(int level, List<String> tags, String format, Object... params);

    void verboseWithTags(List<String> tags, String format, Object... params);

    /**
     * The shortest forms: a level-named call with just a format and its params.
     */
    void logDebug(String format, Object... params);

    void logInfo(String format, Object... params);

    void logWarn(String format, Object... params);

    void logError(String format, Object... params);

    void logVerbose(String format, Object... params);

    /**
     * GlobalLogger refuses this call and logs an error instead of storing the id.
     */
    void setAppId(String appId);
}
