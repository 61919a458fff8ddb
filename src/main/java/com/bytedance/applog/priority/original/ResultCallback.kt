/*
 * Single-method callback that reports whether a named action succeeded, with a message.
 */
package com.bytedance.applog.priority.original

/**
 * result 的回调
 */
interface ResultCallback {
    fun onResult(success: Boolean, action: String, message: String)
}
