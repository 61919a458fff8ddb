/*
 * Keeps one analytics session open while the app is in the foreground and the logged-in flag is
 * set, and closes it as soon as either condition stops holding. Starting a session creates an id,
 * bumps the index, registers the session params on the tracker, reports the enter events and
 * begins a repeating heartbeat on the main thread. Ending one cancels the heartbeat, sends a final
 * heartbeat and an exit event, and nulls the params. The sessionActive flag turns repeated starts
 * or ends into no-ops.
 */
package com.bytedance.minigame.transfer.sdk.event.impl.tracking

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UuidUtils

internal object SessionTracker {

    private const val SESSION_ID_KEY = "mp_session_id"
    private const val SESSION_INDEX_KEY = "mp_session_index"
    private const val SESSION_START_TIME_KEY = "mp_session_start_time"

    /**
     * Used as the heartbeat interval: scheduleHeartbeat posts the next tick this many milliseconds
     * later.
     */
    private const val SESSION_TIMEOUT_MS = 60 * 1000L

    private var loggedIn = false
    /**
     * Starts as true, so setLoggedIn can open a session before any foreground callback arrives.
     */
    private var inForeground = true
    private var sessionActive = false
    private var sessionId: String = ""
    /**
     * Never reset, so sessions are numbered 1, 2, 3 and so on for the life of the object.
     */
    private var sessionIndex = 0L
    private var sessionStartTime = 0L
    /**
     * Durations are measured from this monotonic reading, so changes to the wall clock don't skew
     * the heartbeat or exit durations.
     */
    private var elapsedStartRealtime = 0L
    private var heartbeatCount = 0L

    private val timeoutHandler = Handler(Looper.getMainLooper())

    @Synchronized
    fun onAppEnterForeground() {
        inForeground = true
        startSession()
    }

    @Synchronized
    fun onAppEnterBackground() {
        inForeground = false
        endSession()
    }

    @Synchronized
    fun setLoggedIn() {
        loggedIn = true
        startSession()
    }

    @Synchronized
    fun setLoggedOut() {
        loggedIn = false
        endSession()
    }

    /**
     * The activity is unused. Exit ends the session exactly as a move to the background does.
     */
    fun onExitApp(activity: Activity) {
        onAppEnterBackground()
    }

    // A session runs only while the app is in the foreground and the user is logged in.
    private fun startSession() {
        if (!inForeground || !loggedIn) {
            return
        }
        // Stops a second start from replacing the id and bumping the index while a session is
        // already open.
        if (sessionActive) {
            return
        }
        sessionActive = true
        sessionId = UuidUtils.generateUuidWithMillis()
        sessionIndex++
        sessionStartTime = System.currentTimeMillis()
        elapsedStartRealtime = SystemClock.elapsedRealtime()

        // The params are set before mp_enter is reported, so the enter events can carry the new
        // session values.
        ServiceLocator.getService(EventTracker::class.java)?.getParamsRegistry()?.addParamsInfo(SESSION_ID_KEY, sessionId)
        ServiceLocator.getService(EventTracker::class.java)?.getParamsRegistry()?.addParamsInfo(SESSION_INDEX_KEY, sessionIndex)
        ServiceLocator.getService(EventTracker::class.java)?.getParamsRegistry()?.addParamsInfo(SESSION_START_TIME_KEY, sessionStartTime)
        EventReporter.reportEnter()
        EventReporter.reportEnterSuccess()
        heartbeatCount = 0L
        scheduleHeartbeat()
    }

    private fun endSession() {
        // Returns while both conditions still hold, so a session ends only after the app goes to
        // the background or the logged-in flag is cleared.
        if (inForeground && loggedIn) {
            return
        }
        if (!sessionActive) {
            return
        }
        // The pending tick is removed first, so no regular heartbeat follows the one marked as
        // last. For example, after two regular ticks the last heartbeat has order 3.
        timeoutHandler.removeCallbacksAndMessages(null)
        reportHeartbeat(isLast = true)
        val exitDuration = SystemClock.elapsedRealtime() - elapsedStartRealtime
        EventReporter.reportExit(sessionStartTime, exitDuration)
        ServiceLocator.getService(EventTracker::class.java)?.getParamsRegistry()?.addParamsInfo(SESSION_ID_KEY, null)
        ServiceLocator.getService(EventTracker::class.java)?.getParamsRegistry()?.addParamsInfo(SESSION_INDEX_KEY, null)
        ServiceLocator.getService(EventTracker::class.java)?.getParamsRegistry()?.addParamsInfo(SESSION_START_TIME_KEY, null)
        // Cleared last, so the final reportHeartbeat above still passes its sessionActive check.
        sessionActive = false
    }

    private fun scheduleHeartbeat() {
        timeoutHandler.removeCallbacksAndMessages(null)
        // Each tick reschedules itself, giving one heartbeat every 60 seconds until endSession
        // removes it.
        timeoutHandler.postDelayed({ heartbeatTick() }, SESSION_TIMEOUT_MS)
    }

    private fun heartbeatTick() {
        reportHeartbeat(isLast = false)
        EventReporter.syncNow()
        scheduleHeartbeat()
    }

    private fun reportHeartbeat(isLast: Boolean) {
        if (!sessionActive) {
            return
        }
        heartbeatCount++
        val duration = SystemClock.elapsedRealtime() - elapsedStartRealtime
        EventReporter.reportStayDurationHeartbeat(
            sessionStartTime,
            heartbeatCount,
            duration,
            isLast
        )
    }
}
