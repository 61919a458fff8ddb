/*
 * Gives the updater one place to get its executor; nothing is held here, and each call asks the
 * pool manager.
 */
package com.bytedance.geckox.utils;

import com.bytedance.common.utility.executor.ThreadPoolManager;

import java.util.concurrent.Executor;

public final class ExecutorHolder {
    private ExecutorHolder() {
    }

    /** Where the updater's file work runs: the background executor. */
    public static Executor getIoExecutor() {
        return ThreadPoolManager.getBackgroundExecutor();
    }
}
