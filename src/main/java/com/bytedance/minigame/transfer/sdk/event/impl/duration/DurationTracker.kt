/*
 * Measures how long the game is both visible and in the foreground, and reports that time in
 * slices through DurationRequester. The four synchronized callbacks flip two flags; timing starts
 * only when both flags are true and stops when either becomes false. While timing runs, a
 * main-thread Handler reports every 30 seconds and reschedules itself. Stopping cancels that timer
 * and reports the remainder. Every report sends now minus timingStartTime and then moves
 * timingStartTime to now, so no span is counted twice.
 */
package com.bytedance.minigame.transfer.sdk.event.impl.duration

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.network.response.ApiResponse

/**
 * 游戏使用时长上报器
 *
 * 计时规则：
 * - App 在前台且游戏可见时开始计时，每隔 [REPORT_INTERVAL_MS] 毫秒上报一次
 * - App 切换至后台或游戏不可见时结束本段计时，并上报尚未上报的时长
 * - 每次上报 duration = 距离上一次上报（或开始计时）的时长
 */
object DurationTracker {

    private const val TAG = "ReportDuration"

    /** 上报间隔，毫秒 */
    private const val REPORT_INTERVAL_MS = 30000L

    /** 当前计时是否激活（在计时中） */
    private var isTiming = false

    /** 本段计时开始时间点（elapsedRealtime，毫秒） */
    private var timingStartTime = 0L

    /** App 是否在前台 */
    private var isForeground = true

    /** 游戏是否可见 */
    private var isGameActive = false

    /**
     * Only this object posts to this private handler, so clearing all of its messages is how the
     * periodic timer is cancelled.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    // ─────────────────────────── 状态变更入口 ───────────────────────────

    /** App 切换至前台 */
    @Synchronized
    fun onAppEnterForeground() {
        // isForeground starts out true, so a single onGameActive call is enough to begin timing.
        isForeground = true
        startTimingIfReady()
    }

    /** App 切换至后台 */
    @Synchronized
    fun onAppEnterBackground() {
        isForeground = false
        // Passing null makes stopTiming look up the account through AccountService.
        stopTiming(null)
    }

    /** 游戏可见 */
    @Synchronized
    fun onGameActive() {
        isGameActive = true
        startTimingIfReady()
    }

    /** 游戏不可见 */
    @Synchronized
    fun onGameInactive(accountInfo: AccountInfo) {
        isGameActive = false
        // Here the caller's account is used directly, with no lookup.
        stopTiming(accountInfo)
    }

    // ─────────────────────────── 内部计时逻辑 ───────────────────────────

    /**
     * 两个条件都满足后（前台 && 可见）尝试启动计时。
     * 已在计时中则不重复启动。
     */
    private fun startTimingIfReady() {
        if (!isForeground || !isGameActive) return
        // Guards against a repeated start, which would reset timingStartTime and lose the time
        // already counted.
        if (isTiming) return
        isTiming = true
        timingStartTime = SystemClock.elapsedRealtime()
        scheduleReport()
    }

    /**
     * 结束当前计时段。
     * 若有未上报的净时长则立即上报。
     *
     * @param accountInfo 用户信息；为 null 时降级通过 [AccountService] 获取
     */
    private fun stopTiming(accountInfo: AccountInfo?) {
        // If both flags are still true, nothing has happened that ends the segment.
        if (isForeground && isGameActive) return
        if (!isTiming) return

        // 先停调度，防止上报后链式调度
        mainHandler.removeCallbacksAndMessages(null)

        // The account is resolved before reporting; a missing or signed-out account skips the
        // final report, but timing still stops.
        val info = accountInfo ?: ServiceLocator.instance.get(AccountService::class.java)?.getAccountInfo()
        if (info != null && info.isLogin) {
            reportDuration(info)
        }
        // This is cleared only after reportDuration runs, because reportDuration does nothing once
        // isTiming is false.
        isTiming = false
    }

    /** 安排下一次定时上报任务 */
    private fun scheduleReport() {
        // Clearing first ensures at most one pending tick exists.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({ reportAndReschedule() }, REPORT_INTERVAL_MS)
    }

    /** 定时上报触发：执行上报后继续调度下一轮 */
    private fun reportAndReschedule() {
        val accountInfo = ServiceLocator.instance.get(AccountService::class.java)?.getAccountInfo()
        if (accountInfo == null || !accountInfo.isLogin) {
            // With no logged-in account, this period's time is dropped and the next round is still scheduled.
            timingStartTime = SystemClock.elapsedRealtime()
            scheduleReport()
            return
        }

        reportDuration(accountInfo)

        // 继续调度下一轮上报
        scheduleReport()
    }

    /**
     * 从 [timingStartTime] 到当前时间的落差执行一次上报，
     * 并将计时起点推进到当前时间。
     */
    private fun reportDuration(userInfo: AccountInfo) {
        if (!isTiming) return
        val now = SystemClock.elapsedRealtime()
        // Example: timing starts at 1000 ms and the tick at 31000 sends 30000 and moves the start
        // to 31000; going to the background at 40000 then sends 9000.
        val duration = now - timingStartTime
        // 将计时起点推进到上报时刻
        timingStartTime = now
        DurationRequester.requestReport(userInfo, duration)
            .enqueue { response -> logReportResponse(response) }
    }

    /** 上报结果打印 */
    private fun logReportResponse(response: ApiResponse<String>) {
        SdkLogger.i(TAG, "reportDuration: $response")
    }
}
