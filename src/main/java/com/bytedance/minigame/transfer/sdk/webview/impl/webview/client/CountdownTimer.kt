package com.bytedance.minigame.transfer.sdk.webview.impl.webview.client

import android.os.Handler
import android.os.Looper
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 倒计时定时器
 *
 * 功能特性：
 * - 支持定时器的启动、停止和超时标记
 * - 支持取消操作的标记
 * - 线程安全的状态管理
 * - 停止时清理Handler消息队列
 *
 * 状态管理：
 * - STATE_IDLE: 空闲状态
 * - STATE_STARTED: 已启动状态
 * - STATE_TIMED_OUT: 已超时状态
 * - STATE_STOPPED: 已停止状态
 *
 * 取消机制：
 * - 支持标记取消请求
 * - 空闲状态下请求取消时额外记录待取消标记
 * - 提供取消状态检查方法
 *
 * 线程安全：
 * - 使用AtomicInteger管理状态
 * - 使用AtomicBoolean管理取消标记
 * - 超时回调通过主线程Handler执行
 */
class CountdownTimer(private val timeoutMillis: Long) {

    /**
     * isIdle treats every value below STATE_STARTED as idle, so these constants must stay in this
     * order.
     */
    companion object {
        const val STATE_IDLE = 0
        const val STATE_STARTED = 1
        const val STATE_TIMED_OUT = 2
        const val STATE_STOPPED = 3
    }

    private val handler = Handler(Looper.getMainLooper())
    private val state = AtomicInteger(STATE_IDLE)
    private val cancelRequested = AtomicBoolean(false)
    private val pendingCancel = AtomicBoolean(false)

    /**
     * 获取当前状态
     *
     * @return 当前状态值
     */
    fun getState(): Int = state.get()

    /**
     * 检查定时器是否处于空闲状态
     *
     * @return 如果定时器处于空闲状态返回true，否则返回false
     */
    fun isIdle(): Boolean = state.get() < STATE_STARTED

    /**
     * 检查定时器是否已超时
     *
     * @return 如果定时器已超时返回true，否则返回false
     */
    fun isTimedOut(): Boolean = state.get() == STATE_TIMED_OUT

    /**
     * 启动定时器
     */
    fun start() {
        // This clears only cancelRequested. A cancel requested while idle still sets
        // pendingCancel, so isCancelled stays true after start.
        cancelRequested.set(false)
        state.set(STATE_STARTED)
        // 延迟指定时间后标记为超时
        handler.postDelayed({ markTimedOut() }, timeoutMillis)
    }

    /**
     * 停止定时器
     */
    fun stop() {
        // This drops every pending message on this handler, including the timeout post, so a
        // stopped timer does not time out later.
        handler.removeCallbacksAndMessages(null)
        state.set(STATE_STOPPED)
    }

    /**
     * 标记定时器为超时状态
     */
    fun markTimedOut() {
        // Only a started timer can time out. After stop, or on a repeated call, the state is left
        // unchanged.
        state.compareAndSet(STATE_STARTED, STATE_TIMED_OUT)
    }

    /**
     * 请求取消定时器
     */
    fun requestCancel() {
        cancelRequested.set(true)
        // 如果定时器处于空闲状态，标记为待取消
        if (isIdle()) {
            // Nothing resets pendingCancel, so a cancel requested before start stays visible for
            // the life of this timer.
            pendingCancel.set(true)
        }
    }

    /**
     * 检查定时器是否被取消
     *
     * @return 如果被取消返回true，否则返回false
     */
    fun isCancelled(): Boolean = cancelRequested.get() || pendingCancel.get()
}
