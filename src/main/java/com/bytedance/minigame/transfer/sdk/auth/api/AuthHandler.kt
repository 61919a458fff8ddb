/*
 * Contract for per-platform auth: auth reports an AuthInfo or a failure through the callback, and
 * isSupportAuth says whether auth can run for that activity and platform.
 */
package com.bytedance.minigame.transfer.sdk.auth.api

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

interface AuthHandler : LifecycleListener {
    fun auth(activity: Activity, platformInfo: PlatformInfo, callback: ICallback<AuthInfo>)
    fun isSupportAuth(activity: Activity, platformInfo: PlatformInfo): Boolean
}
