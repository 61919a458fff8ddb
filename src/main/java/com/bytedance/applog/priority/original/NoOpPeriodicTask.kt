/*
 * A PeriodicTask built from nulls and zero whose interval changes and runs do nothing.
 */
package com.bytedance.applog.priority.original

class NoOpPeriodicTask : PeriodicTask(
    null, null, 0L
) {
    override fun setInterval(interval: Long) {}
    override fun run() {}
}
