package com.bytedance.applog.log

/**
 * A no-op implementation of Logger2 that discards all log calls.
 *
 * The `message` lambda is never invoked.
 */
class NoOpLogger : Logger2 {
    override fun log(tag: String, message: () -> String) {
        // Intentionally empty - no-op implementation
    }

    /**
     * The throwable is dropped too; nothing here reads or rethrows it.
     */
    override fun log(tag: String, throwable: Throwable?, message: () -> String) {
        // Intentionally empty - no-op implementation
    }
}
