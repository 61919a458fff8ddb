package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * LiveData 相关辅助函数
 */
object LiveDataHelper {

  /**
   * 与 [androidx.lifecycle.LiveData.observe] 类似功能
   * 【但】调用一次后将自动移除该 observer
   */
  fun <T> LiveData<T>.observeOnce(owner: LifecycleOwner, observer: Observer<T>) {
    // A new wrapper is made on each call, so passing the same observer twice registers it twice.
    observe(owner, ObserveOnceWrapper(this, observer))
  }

  /**
   * 不绑定 owner 地观察
   * 【但】调用一次后将自动移除该 observer
   */
  fun <T> LiveData<T>.observeOnceForever(observer: Observer<T>) {
    observeForever(ObserveOnceForeverWrapper(this, observer))
  }
}
