/*
 * Thread body that runs the cleaner's old-log deletion and writes any exception to the Logger2
 * file rather than throwing it.
 */
package com.alipay.sdk.m.log;

public final class LogCleanTask implements Runnable {
    public final LogCleaner cleaner;

    public LogCleanTask(LogCleaner cleaner2) {
        this.cleaner = cleaner2;
    }

    @Override
    public final void run() {
        try {
            LogCleaner.runClean(this.cleaner);
        } catch (Exception ex) {
            Logger2.logThrowable(ex);
        }
    }
}
