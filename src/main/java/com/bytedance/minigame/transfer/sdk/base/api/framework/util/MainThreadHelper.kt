/*
 * Runs actions on the Android main thread through one shared Handler on the main looper.
 * runOnUiThread executes the action inline when it is already on that thread. The post methods
 * always queue the action, optionally after a delay in milliseconds.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import android.os.Handler
import android.os.Looper

/**
 * 主线程相关的执行辅助类
 */
object MainThreadHelper {

  private val mainHandler = Handler(Looper.getMainLooper())

  fun isMainThread(): Boolean = Looper.getMainLooper() == Looper.myLooper()

  /**
   * 如果在主线程则立即执行
   * 否则放入主线程等待执行
   */
  fun runOnUiThread(action: (() -> Unit)) {
    if (isMainThread()) {
      // When called from the main thread, the action finishes before runOnUiThread returns; from
      // any other thread it runs later.
      action()
    } else {
      // 否则 post 执行
      mainHandler.post { action() }
    }
  }

  /**
   * 直接放入主线程等待执行
   */
  fun postOnUiThread(action: (() -> Unit)) {
    mainHandler.post { action() }
  }

  /**
   * 延迟发送到主线程执行
   */
  fun postOnUiThreadDelay(delay: Long, action: (() -> Unit)) {
    mainHandler.postDelayed({
      action()
    }, delay)
  }
}
