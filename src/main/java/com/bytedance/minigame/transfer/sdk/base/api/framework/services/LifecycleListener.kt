/*
 * Plugin that receives lifecycle events by string name and lists listener classes through two
 * methods.
 */
package com.bytedance.minigame.transfer.sdk.base.api.framework.services

import android.content.Context

interface LifecycleListener : Plugin {
    fun onLifecycle(context: Context, method: String)

    fun thisRunBeforeOthers(): ArrayList<Class<out LifecycleListener>>

    fun thisRunAfterOthers(): ArrayList<Class<out LifecycleListener>>
}
