/*
 * RunnableGroup wraps an EventGroup as a PriorityBuffer and passes every buffer query and change
 * straight to that group. When it is constructed, it schedules itself on its own single-thread
 * executor: the first run starts at once, and each later run follows a fixed delay. Each run asks
 * the callback whether the network is available. If it is, the run saves the group's events with
 * the current time and a LazyValue built over a HeaderLoader. flush queues an extra run on the
 * same thread, and destroy stops the schedule.
 */
package com.bytedance.applog.priority.original

import com.bytedance.applog.log.Logger2
import com.bytedance.applog.priority.PriorityCallback
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.jvm.functions.Function0
import org.json.JSONObject

class RunnableGroup(
    val group: EventGroup,
    logger: Logger2,
    callback: PriorityCallback
) : PriorityBuffer, Runnable {
    // Delay between scheduled runs in seconds, never below one second
    private val interval: Long
        get() = group.config.interval.coerceAtLeast(1)
    val logger = ZeusTransformUtils.wrapperContextForParams(logger, Logger2::class.java, "com.bytedance.minigame.transfer.plugin") as Logger2
    val callback = ZeusTransformUtils.wrapperContextForParams(callback, PriorityCallback::class.java, "com.bytedance.minigame.transfer.plugin") as PriorityCallback
    /**
     * Kotlin initializes properties in declaration order, so executor must come before future.
     * Logger and callback are already set here, so a first run that starts at once can use them.
     */
    val executor: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
    /**
     * The interval getter is read only once, here. A later change to the group's config does not
     * change the delay. For example, a configured 0 is scheduled as 1 second.
     */
    val future: ScheduledFuture<*> = executor.scheduleWithFixedDelay(ZeusTransformUtils.preCheckCast(this, Runnable::class.java, "com.bytedance.minigame.transfer.plugin") as Runnable, 0L, interval, TimeUnit.SECONDS)
    override fun getEventCount(): Int {
        return group.getEventCount()
    }

    override fun getByteSize(): Int {
        return group.getByteSize()
    }

    override fun isEmpty(): Boolean {
        return group.isEmpty()
    }

    override fun insertEvent(eventType: Model.EventType, eventName: String, json: JSONObject): Model.EventRecord {
        return group.insertEvent(eventType, eventName, json)
    }

    override fun getBatchCount(): Int {
        return group.getBatchCount()
    }

    override fun clear() {
        group.clear()
    }

    override fun isAcceptable(eventType: Model.EventType, event: String, jsonObject: JSONObject?): Boolean {
        return group.isAcceptable(eventType, event, jsonObject)
    }

    override fun saveEvent(header: Lazy<JSONObject?>, timestamp: Long) {
        group.saveEvent(ZeusTransformUtils.wrapperContextForParams(header, Lazy::class.java, "com.bytedance.minigame.transfer.plugin") as Lazy<JSONObject?>, timestamp)
    }

    /**
     * This always returns false, so no timestamp ever makes this group count as older.
     */
    override fun isOlderThan(timestamp: Long): Boolean {
        return false
    }

    override fun run() {
        logger.log("RunnableGroup:run", ZeusTransformUtils.preCheckCast({ "================ " + this@RunnableGroup + " start run ===============" }, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as Function0<String>)
        // When offline, the run only logs and returns, so nothing is saved until a later run finds
        // a network.
        if (!callback.isNetworkAvailable) {
            logger.log("RunnableGroup:run", ZeusTransformUtils.preCheckCast({
                "$this run with no network, now will skip..."
            }, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as Function0<String>)
            return
        }
        // The header is supplied through HeaderLoader instead of a ready JSONObject, and the
        // timestamp is the wall-clock time of this run.
        saveEvent(ZeusTransformUtils.preCheckCast(LazyValue(
            ZeusTransformUtils.preCheckCast(HeaderLoader(this), HeaderSource::class.java, "com.bytedance.minigame.transfer.plugin") as HeaderSource?), Lazy::class.java, "com.bytedance.minigame.transfer.plugin") as Lazy<JSONObject?>, System.currentTimeMillis())
    }

    override fun destroy() {
        // cancel(false) lets a run already in progress finish, and shutdown then stops the thread
        // once its queue drains.
        future.cancel(false)
        executor.shutdown()
    }

    override fun flush() {
        group.flush()
        // The submitted run uses the same single thread, so it never overlaps a scheduled run.
        executor.submit { run() }
    }

    // Supplies the common header parsed from the callback's header JSON
    class HeaderLoader(private val runnableGroup: RunnableGroup) :
        HeaderSource {
        /**
         * This returns null when the header string is null or empty, or when it is not valid JSON,
         * so both cases give the same result.
         */
        override fun load(): JSONObject? {
            val headerString: String? = runnableGroup.callback.headerJson
            if (headerString == null || (ZeusTransformUtils.preCheckCast(headerString, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence).length == 0) {
                runnableGroup.logger.log("RunnableGroup:run", ZeusTransformUtils.preCheckCast({ toString() + " run blocked by header is not ready!" }, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as Function0<String>)
                return null
            }
            return try {
                JSONObject(headerString)
            } catch (e: Exception) {
                // The parse failure is reported to monitoring only when the callback says
                // monitoring is enabled. It is logged in either case.
                if (runnableGroup.callback.isMonitorEnabled()) {
                    runnableGroup.callback.monitorError(
                        "priority parse header error", e.toString()
                    )
                }
                runnableGroup.logger.log("RunnableGroup:run", null, ZeusTransformUtils.preCheckCast({ "$this header parse error!" }, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as Function0<String>)
                null
            }
        }
    }

    /**
     * Log messages show this text, which wraps the group's own string form.
     */
    override fun toString(): String {
        return "RunnableGroup($group)"
    }
}
