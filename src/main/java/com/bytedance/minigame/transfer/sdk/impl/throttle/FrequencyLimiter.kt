/*
 * Runs an action only if the previous call under the same name was at least an interval ago,
 * otherwise logs and drops it.
 */
package com.bytedance.minigame.transfer.sdk.impl.throttle

import android.os.SystemClock
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import java.util.concurrent.ConcurrentHashMap

object FrequencyLimiter {

    private const val TAG = "InterfaceCallUtils"

    private val lastCallTimes = ConcurrentHashMap<String, Long>()

    private const val DEFAULT_INTERVAL = 800L

    fun throttle(
        methodName: String,
        interval: Long = DEFAULT_INTERVAL,
        action: () -> Unit
    ) {
        val lastCall = lastCallTimes[methodName] ?: 0L
        val now = SystemClock.elapsedRealtime()
        // Every call, allowed or not, resets the time of the last call
        lastCallTimes[methodName] = now


        // With the 800 ms default, calls at 1000 and 1500 drop the second, and a call at 2100 is
        // dropped too because it measures from 1500.
        if (now - lastCall >= interval) {
            action()
        } else {
            SdkLogger.i(TAG, "call $methodName too frequently!")
        }
    }
}
