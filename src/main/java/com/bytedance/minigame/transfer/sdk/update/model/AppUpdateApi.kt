/*
 * Contract for fetching app update info through a result callback, also acting as a lifecycle
 * listener.
 */
package com.bytedance.minigame.transfer.sdk.update.model

import com.bytedance.minigame.transfer.sdk.api.callback.IResultCallback
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

interface AppUpdateApi: LifecycleListener {
    /**
     * 获取应用更新信息
     */
    fun getAppUpdateInfo(callback: IResultCallback<AppUpdateInfo>)
}
