/*
 * One static call that sends a caught throwable to the updater's error log.
 */
package com.bytedance.geckox.utils;

import com.bytedance.geckox.log.GeckoLogger;

/**
 * Reports an exception that the package updater catches and goes on after: into its log.
 */
public final class ExceptionReporter {
    private ExceptionReporter() {
    }

    public static void report(Throwable throwable) {
        // The tag and message are fixed, so reports differ only by the throwable and its stack.
        GeckoLogger.errorWithThrowable("gecko-debug-tag", "caught", throwable);
    }
}
