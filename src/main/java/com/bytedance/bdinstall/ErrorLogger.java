package com.bytedance.bdinstall;

/**
 * Logging contract with five severity methods, each taking a message string and a Throwable.
 */
public interface ErrorLogger {
    void logError(String s, Throwable e);

    void logInfo(String s, Throwable e);

    void logDebug(String s, Throwable e);

    void logVerbose(String s, Throwable e);

    void logWarning(String s, Throwable e);
}
