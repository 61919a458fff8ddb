package com.bytedance.applog.log

/**
 * Logging abstraction for the AppLog SDK.
 *
 * The message is passed as a lambda so that it is only built when it is used.
 */
interface Logger2 {
    /**
     * The lambda may never be called, so it should have no side effects.
     */
    fun log(tag: String, message: () -> String)
    fun log(tag: String, throwable: Throwable?, message: () -> String)
}
