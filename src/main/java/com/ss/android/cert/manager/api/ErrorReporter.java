/*
 * A single callback that takes a Throwable together with an int mode.
 */
package com.ss.android.cert.manager.api;

/**
 * Error reporting.
 */
public interface ErrorReporter {
    void reportError(Throwable throwable, int mode);
}
