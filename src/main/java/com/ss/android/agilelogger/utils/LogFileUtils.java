/*
 * Two static helpers that compute defaults from a Context; neither one touches the disk.
 */
package com.ss.android.agilelogger.utils;

import android.content.Context;

import java.io.File;

/**
 * Default places of the agile logger's files: a directory under the app's files, and a prefix
 * naming the process.
 */
public final class LogFileUtils {
    private LogFileUtils() {
    }

    public static String getDefaultLogPrefix(Context context) {
        // Any ':' becomes '_' so that the prefix can be used inside a file name.
        return context.getPackageName().replace(':', '_');
    }

    public static File getDefaultLogDir(Context context) {
        // Only builds the path; the directory is not created here.
        return new File(context.getFilesDir(), "alog");
    }
}
