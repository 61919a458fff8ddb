package com.android.ttcjpaysdk.base.h5.utils

class ResultPoller(
    var key: String,
    var callback: ResultCallback?
): Runnable {
    private var finished = false

    /**
     * Blocks the calling thread and never returns if the status never turns true.
     */
    override fun run() {
        // Poll every 50 ms until the prefetch request for this key has completed
        while (!finished) {
            if (PrefetchCache.prefetchStatusCache[key] == true) {
                // Data may be null, for example after a failed request.
                callback?.onResult(PrefetchCache.prefetchDataCache[key])
                finished = true
                break
            } else {
                Thread.sleep(50)
            }
        }
    }
}
