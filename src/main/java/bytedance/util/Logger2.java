/*
 * Writes error lines to the Android log under one fixed tag shared by the storage helpers.
 */
package bytedance.util;

import android.util.Log;

/**
 * The storage helpers' log.
 */
public final class Logger2 {
    private static final String TAG = "bytedance.storage";

    private Logger2() {
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
