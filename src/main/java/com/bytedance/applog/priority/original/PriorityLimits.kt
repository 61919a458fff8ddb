/*
 * Fixed limits for stored events.
 */
package com.bytedance.applog.priority.original

object PriorityLimits {
    /**
     * Seven days in seconds.
     */
    const val MAX_AGE_SECONDS: Long = 604800L
    const val MAX_EVENT_COUNT: Int = 2000
    const val MAX_STORE_BYTES: Long = 3145728L
}
