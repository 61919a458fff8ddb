package com.bytedance.minigame.transfer.sdk.base.api.framework.util

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * 代表一个跟随 owner 观察 liveData 的用户, 收到消息后即无效
 * 然后执行 wrapped observer
 */
class ObserveOnceWrapper<T>(
  private val liveData: LiveData<T>,
  observer: Observer<T>,
) : Observer<T> {

  private val observer = observer

  override fun onChanged(t: T) {
    // removeObserver is called before forwarding, so it still happens if the wrapped observer throws.
    liveData.removeObserver(this)
    observer.onChanged(t)
  }
}
