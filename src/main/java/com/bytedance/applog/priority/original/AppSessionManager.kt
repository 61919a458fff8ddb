/*
 * Turns app session starts and ends into tracked "launch" and "terminate" events, and keeps
 * launches in a SessionDatabase when they cannot be tracked right away. newSession updates the
 * current session id, tries to track the launch, stores it on failure and, when the id changes,
 * replays stored launches and history sessions and then notifies the listener.
 * packHistorySessionEvents does that replay under a Mutex inside runOnUiThread, sending each row
 * through trackLaunch or trackTerminate, which delete the stored row once the event tracker
 * accepts it. addDuration writes page durations into the same store.
 */
package com.bytedance.applog.priority.original

import com.bytedance.applog.priority.PriorityContext
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal class AppSessionManager(val context: PriorityContext,
                                 private val sessionListener: ResultCallback,
                                 private val eventTracker: EventPredicate) {

    /**
     * Written only by newSession and read by packHistorySessionEvents; volatile so a read on
     * another thread sees the latest id.
     */
    @Volatile
    private var currentSessionId: String? = null
    private val mutex = Mutex()
    /**
     * SessionDatabase is not constructed until sessionStore is first used.
     */
    private val sessionStoreLazy = lazy { SessionDatabase(context.logger, context.context, context.config.appId) }

    private val sessionStore: SessionDatabase by sessionStoreLazy

    fun newSession(sessionId: String, isForeground: Boolean, timestamp: Long, extraParams: String?): Boolean {

        context.logger.log("AppSession:newSession") { "start to create session $sessionId, isForegroundSession: $isForeground ..." }

        // Captured before the overwrite so the change check and the listener get the previous id.
        val preSessionId = currentSessionId
        currentSessionId = sessionId
        // The launch holds the parsed extras, while the raw extraParams string is what goes to the
        // database on failure.
        val launch = AppSessionLaunch(sessionId, isForeground, parseExtraParams(extraParams), timestamp)

        // runBlocking blocks the calling thread until the tracking attempt and any fallback insert
        // finish.
        val inserted = runBlocking {
            // Passes false so a successful track does not call removeSessionLaunch for this id.
            val result = trackLaunch(launch, false)
            if (!result) {
                // Keep the launch in the database when it could not be tracked right away
                val result2 = sessionStore.insertLaunch(sessionId, isForeground, extraParams, launch.timestamp)
                if (!result2) {
                    context.logger.log("AppSession:newSession", null) { "insert launch: $sessionId to db failed ..." }
                    return@runBlocking false
                }
            }
            return@runBlocking true
        }

        // currentSessionId already holds sessionId here, so a retry with the same id will not
        // count as a session change.
        if (!inserted) {
            return false
        }

        // Example: ids null then "a" trigger replay and notify; a second call with "a" skips both.
        if (preSessionId != currentSessionId) {
            context.logger.log("AppSession:newSession") { "session changed from $preSessionId -> $sessionId, isForegroundSession: $isForeground ..." }
            packHistorySessionEvents()
            try {
                sessionListener.onResult(isForeground, sessionId, preSessionId)
            } catch (t: Throwable) {
                // Listener errors are logged and swallowed, so newSession still returns true.
                context.logger.log("AppSession:newSession", t) { "session notify error..." }
            }
        }
        return true
    }

    /**
     * Each call inserts a page row; nothing here merges or checks durations.
     */
    fun addDuration(sessionId: String, pageName: String, duration: Long, extraParams: String?) {
        context.logger.log("AppSession:addDuration") { "start to add session $sessionId, page: $pageName, duration: $duration ..." }
        sessionStore.insertPage(sessionId, pageName, duration, extraParams)
    }

    fun removeSessionLaunch(sessionId: String) {
        context.logger.log("AppSession:removeSessionLaunch") { "start to remove session launch: $sessionId ..." }
        sessionStore.removeLaunch(sessionId)

        context.logger.log("AppSession:removeSessionLaunch") { "session: $sessionId launch removed and current session id set null..." }
    }

    fun removeSessionTerminate(sessionId: String) {
        context.logger.log("AppSession:removeSessionTerminate") { "start to remove session: $sessionId ..." }
        sessionStore.removeSession(sessionId)
        context.logger.log("AppSession:removeSessionTerminate") { "session: $sessionId terminate removed and current session id set null..." }
    }

    fun packHistorySessionEvents() {
        context.logger.log("AppSession:packHistorySessionEvents") { "$this start to pack history session on ui thread..." }
        // Read before posting, so the history query uses the session that was current at call time
        // even if newSession changes it before the block runs.
        val sessionId = currentSessionId
        runOnUiThread {
            // The lock keeps two overlapping replays from reading and tracking the same stored
            // rows at once.
            mutex.withLock {
                try {
                    val launches = sessionStore.getAllLaunches()
                    context.logger.log("AppSession:packHistorySessionEvents") { "$this start to pack history ${launches.size} launch event on ui thread with locked..." }
                    // trackLaunch uses removeOnInsert = true here, so accepted launches are
                    // deleted and rejected ones stay for the next replay.
                    launches.forEach { launch ->
                        trackLaunch(launch)
                    }

                    val terminates = sessionStore.getHistorySessions(sessionId)
                    context.logger.log("AppSession:packHistoryTerminates") { "$this start to pack history ${terminates.size} terminate event on ui thread with locked..." }
                    terminates.forEach { session ->
                        trackTerminate(session)
                    }
                } catch (t: Throwable) {
                    // One thrown error stops both loops, leaving the rest of the rows stored for a
                    // later replay.
                    context.logger.log("AppSession:packHistoryTerminates", t) { "$this track history terminates failed." }
                }
            }
        }
    }

    suspend fun trackLaunch(launch: AppSessionLaunch, removeOnInsert: Boolean = true): Boolean {
        context.logger.log("AppSession:trackLaunch") { "start track session launch: sessionId = ${launch.sessionId}" }
        // The payload is wrapped in lazy, so the JSON is built only if the tracker reads the
        // value.
        val inserted = eventTracker.accept("launch", Model.EventType.Launch.type, lazy {
            JSONObject().apply {
                // Extras are merged first, so the fixed fields put afterwards overwrite any extra
                // with the same key.
                launch.extraParams?.let { merge(it) }
                put("session_id", launch.sessionId)
                // Foreground launches omit the key instead of writing false.
                if (!launch.isForeground) {
                    put("is_background", true)
                }
                put("datetime", formatTime(launch.timestamp))
                put("local_time_ms", launch.timestamp)
                put("nt", context.config.headerInfo.nt())
                // Launch events use index 0 and terminate events use 999999.
                put("tea_event_index", 0)

                val eventId = context.config.headerInfo.eventId()
                put("event_id", eventId)
                // The same event id, also sent in string form.
                put("monitor_id", eventId.toString())

                val abTestVersion = context.config.headerInfo.abSdkVersion()
                if (!abTestVersion.isNullOrEmpty()) {
                    put("ab_sdk_version", abTestVersion)
                }
                val value = context.config.headerInfo.sentryStainedValue("launch")
                // Only a positive stained value is added; zero or negative leaves the key out.
                if(value > 0){
                    put("event_stained", value)
                }

                if (context.config.isUserInfoEnabled) {

                    context.config.headerInfo.user()?.let {
                        put("user_id", it.userId)
                        put("user_unique_id", it.uuid)
                        put("uid", it.uid)
                        put("user_type", it.userType)
                        put("user_is_login", it.userIsLogin)
                        put("user_is_auth", it.userIsAuth)
                    }
                }
            }
        })

        // Counted on every attempt, whether or not the tracker accepted the event.
        context.config.priorityCallback.monitorIncreaseStats("priority_collect_launch", 1)
        context.logger.log("AppSession:trackLaunch") { "track session launch (sessionId = ${launch.sessionId}) inserted: $inserted" }
        // On acceptance the stored launch row for this session id is removed; on rejection the row
        // is kept.
        if (inserted && removeOnInsert) {
            removeSessionLaunch(launch.sessionId)
        }
        return inserted
    }

    suspend fun trackTerminate(terminate: AppSessionTerminate) {
        context.logger.log("AppSession:trackTerminate") { "start track session events: sessionId = ${terminate.sessionId}" }
        val inserted = eventTracker.accept("terminate", Model.EventType.Terminate.type, lazy {
            JSONObject().apply {
                // Terminate times come from the moment of tracking, not from when the session
                // ended.
                val now = System.currentTimeMillis()

                // Empty extras are skipped; non-empty ones are merged first and can be overwritten
                // by the fields below.
                if (terminate.extraParams.length() > 0) {
                    merge(terminate.extraParams)
                }
                put("session_id", terminate.sessionId)
                // Milliseconds to whole seconds by integer division, e.g. 65999 becomes 65.
                put("duration", terminate.duration / 1000)
                put("activities", terminate.pageNames)
                put("datetime", formatTime(now))
                put("local_time_ms", now)
                // Seconds by integer division, e.g. now = 123456 gives 123.
                put("stop_ts", now / 1000)
                put("nt", context.config.headerInfo.nt())
                put("tea_event_index", 999999)
                val eventId = context.config.headerInfo.eventId()
                put("event_id", eventId)
                put("monitor_id", eventId.toString())
                val abTestVersion = context.config.headerInfo.abSdkVersion()
                if (!abTestVersion.isNullOrEmpty()) {
                    put("ab_sdk_version", abTestVersion)
                }

                val value = context.config.headerInfo.sentryStainedValue("terminate")
                if(value > 0){
                    put("event_stained", value)
                }

                if (context.config.isUserInfoEnabled) {

                    context.config.headerInfo.user()?.let {
                        put("user_id", it.userId)
                        put("user_unique_id", it.uuid)
                        put("uid", it.uid)
                        put("user_type", it.userType)
                        put("user_is_login", it.userIsLogin)
                        put("user_is_auth", it.userIsAuth)
                    }
                }

            }
        })

        context.config.priorityCallback.monitorIncreaseStats("priority_collect_terminate", 1)
        context.logger.log("AppSession:trackTerminate") { "track session terminate (sessionId = ${terminate.sessionId}) inserted: $inserted" }
        // Unlike trackLaunch, no result is returned; an accepted terminate always has its stored
        // session removed.
        if (inserted) {
            removeSessionTerminate(terminate.sessionId)
        }
    }
}
