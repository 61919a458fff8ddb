/*
 * Adapts Logger2 calls to the PriorityCallback by prefixing each message with its tag.
 */
package com.bytedance.applog.priority

import com.bytedance.applog.log.Logger2

class PriorityLogger(val priorityCallback: PriorityCallback) : Logger2 {

    override fun log(tag: String, throwable: Throwable?, message: () -> String) {
        // The throwable is rendered by its toString, so the text reads "null" when it is absent.
        val logMessage = "Priority-${tag}: ${message()}, throwable: $throwable"
        // Calls with a throwable go out at level 4, and plain ones at level 2.
        priorityCallback.printLog(4, logMessage)
    }

    override fun log(tag: String, message: () -> String) {
        val logMessage = "Priority-${tag}: ${message()}"
        priorityCallback.printLog(2, logMessage)
    }

}
