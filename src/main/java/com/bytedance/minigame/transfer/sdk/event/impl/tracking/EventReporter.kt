/*
 * Sends the mini-program analytics events through the EventTracker service that ServiceLocator
 * returns at call time. Launch and enter events go through onEventWithFlush with only an event
 * name. Exit and heartbeat events carry a JSON payload built with JsonObjectBuilder. The service
 * is looked up on every call, and each call is silently skipped when the lookup returns null, so
 * events raised before a tracker is available are not sent.
 */
package com.bytedance.minigame.transfer.sdk.event.impl.tracking

import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonObjectBuilder

internal object EventReporter {

    private const val LAUNCH_EVENT = "mp_launch"
    private const val REAL_LAUNCH_EVENT = "mp_real_launch"
    private const val ENTER_EVENT = "mp_enter"
    private const val ENTER_SUCCESS_EVENT = "mp_enter_success"
    private const val EXIT_EVENT = "mp_exit"

    /**
     * The exit and heartbeat payloads share start_time and duration, so both describe a session
     * with the same keys.
     */
    private const val START_TIME_KEY = "start_time"
    private const val DURATION_KEY = "duration"

    private const val HEARTBEAT_EVENT = "mp_stay_duration_heartbeat"
    private const val ORDER_KEY = "order"
    private const val IS_LAST_KEY = "is_last"

    fun reportLaunch() {
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithFlush(LAUNCH_EVENT)
    }

    fun reportRealLaunch() {
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithFlush(REAL_LAUNCH_EVENT)
    }

    fun reportEnter() {
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithFlush(ENTER_EVENT)
    }

    fun reportEnterSuccess() {
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithFlush(ENTER_SUCCESS_EVENT)
    }

    /**
     * As SessionTracker calls it, startTime is a wall-clock milliseconds value and duration is a
     * difference of elapsedRealtime readings. For example, a session opened at realtime 1,000,000
     * and ended at 1,090,000 reports a duration of 90000.
     */
    fun reportExit(startTime: Long, duration: Long) {
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
            EXIT_EVENT,
            JsonObjectBuilder {
                putValue(START_TIME_KEY, startTime)
                putValue(DURATION_KEY, duration)
            }
        )
    }

    /**
     * order is the 1-based heartbeat count within one session, and isLast is true only for the
     * heartbeat sent when the session ends.
     */
    fun reportStayDurationHeartbeat(startTime: Long, order: Long, duration: Long, isLast: Boolean) {
        ServiceLocator.getService(EventTracker::class.java)?.onEventWithJson(
            HEARTBEAT_EVENT,
            JsonObjectBuilder {
                putValue(START_TIME_KEY, startTime)
                putValue(ORDER_KEY, order)
                putValue(DURATION_KEY, duration)
                putValue(IS_LAST_KEY, isLast)
            }
        )
    }

    /**
     * runCatching swallows anything thrown by the lookup or by the tracker's flush, so a failing
     * flush never propagates to lifecycle callers.
     */
    fun flush() {
        runCatching {
            ServiceLocator.getService(EventTracker::class.java)?.flush()
        }
    }

    /**
     * Calls the tracker's flush(), and ignores failures the same way flush does.
     */
    fun syncNow() {
        runCatching {
            ServiceLocator.getService(EventTracker::class.java)?.flush()
        }
    }
}
