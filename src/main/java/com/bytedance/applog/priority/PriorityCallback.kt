/*
 * Implemented by the host; the level is a plain int that is not checked here.
 */
package com.bytedance.applog.priority

/**
 * What the priority store asks of the app log that hosts it: here, to print its log lines at a
 * level (2 for messages, 4 for failures, as PriorityLogger sends them).
 */
interface PriorityCallback {
    fun printLog(level: Int, message: String)
}
