/*
 * Moves work off or onto the main thread, but runs it inline when the caller is already on the
 * desired thread.
 */
package com.bytedance.applog.params

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object ThreadUtils {
    @JvmStatic
    fun runInBackground(f: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Each call from the main thread creates a new single-thread executor, so separate
            // calls have no ordering guarantee.
            Executors.newSingleThreadExecutor().submit { invokeInBackground(f) }
        } else {
            f.invoke()
        }
    }

    private fun invokeInBackground(f: () -> Unit) = f.invoke()

    @JvmStatic
    fun runOnMainThread(f: () -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Posting from another thread makes the call asynchronous, while a call from the main
            // thread runs synchronously.
            Handler(Looper.getMainLooper()).post { invokeOnMain(f) }
        } else {
            f.invoke()
        }
    }

    private fun invokeOnMain(f: () -> Unit) = f.invoke()
}
