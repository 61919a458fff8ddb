/*
 * Writes entries to Android logcat under the tag AppLog, but only while the owning AppLog2 reports
 * that logging is enabled.
 */
package com.bytedance.applog.log;

import android.util.Log;

import com.bytedance.applog.AppLog2;

public class ConsoleLogger implements LogHandler {
    public static final String TAG = "AppLog";
    private final AppLog2 appLogInstance;

    public ConsoleLogger(final AppLog2 appLog) {
        this.appLogInstance = appLog;
        // The ready message goes through handle, so it appears only if logging is already enabled
        // when the logger is built.
        handle(LogEntry.builder().setAppId(appLog.getAppId()).setCategory(1).setMessage("Console logger is ready.").build());
    }

    @Override
    public void handle(LogEntry entry) {
        if (this.appLogInstance.isLogEnabled()) {
            switch (entry.getLevel()) {
                // Levels 0, 2 and 3 use the short form, and 4 and 5 use the full form with the
                // throwable. Any other level, 1 included, logs the full form at debug without the
                // throwable.
                case 0:
                    Log.v(TAG, entry.toShortString());
                    return;
                case 2:
                    Log.i(TAG, entry.toShortString());
                    return;
                case 3:
                    Log.w(TAG, entry.toShortString(), entry.getThrowable());
                    return;
                case 4:
                case 5:
                    Log.e(TAG, entry.toString(), entry.getThrowable());
                    return;
                default:
                    Log.d(TAG, entry.toString());
                    return;
            }
        }
    }
}
