/*
 * Declares a connectivity monitor that reports network availability to callbacks, each registered
 * or removed together with a caller Context, and that answers direct isConnected queries.
 */
package com.bytedance.minigame.transfer.sdk.base.api.network

import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

interface NetworkStateMonitor : LifecycleListener {
    interface NetworkAvailabilityCallback {
        /**
         * Receives the availability result as a single Boolean.
         */
        fun isAvailable(isAvailable: Boolean)
    }

    /**
     * 网络状态监听
     */
    fun addListener(caller: Context, callback: NetworkAvailabilityCallback)

    /**
     * addListenerSticky
     */
    fun addListenerSticky(caller: Context, sticky: Boolean, callback: NetworkAvailabilityCallback)

    /**
     * removeListener
     */
    fun removeListener(caller: Context, callback: NetworkAvailabilityCallback)

    /**
     * 判断网络是否可用
     */
    fun isConnected(caller: Context): Boolean
}
