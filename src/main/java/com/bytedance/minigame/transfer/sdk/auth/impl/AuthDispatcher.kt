/*
 * Routes auth calls to a handler chosen by PlatformInfo.platform, and Douyin is the only platform
 * with a handler. isSupportAuth returns false when the platform has no handler. In that case auth
 * does nothing and never calls the callback. Results from a handler are wrapped so that both
 * success and failure are posted to the UI thread before they reach the caller.
 */
package com.bytedance.minigame.transfer.sdk.auth.impl

import android.app.Activity
import com.bytedance.minigame.transfer.sdk.api.callback.ICallback
import com.bytedance.minigame.transfer.sdk.auth.api.AuthHandler
import com.bytedance.minigame.transfer.sdk.auth.api.AuthInfo
import com.bytedance.minigame.transfer.sdk.auth.api.AuthPlatform
import com.bytedance.minigame.transfer.sdk.auth.api.PlatformInfo
import com.bytedance.minigame.transfer.sdk.auth.impl.douyin.AuthorizeDouyinImpl
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.BaseLifecycleListener
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MainThreadHelper

internal class AuthDispatcher : BaseLifecycleListener(), AuthHandler {

    /**
     * Built lazily, so the Douyin handler is created only when a request first needs the map.
     */
    private val handlers by lazy {
        hashMapOf<AuthPlatform, AuthHandler>(AuthPlatform.DOUYIN to AuthorizeDouyinImpl())
    }

    override fun isSupportAuth(activity: Activity, platformInfo: PlatformInfo): Boolean {
        return handlers[platformInfo.platform]?.isSupportAuth(activity, platformInfo) ?: false
    }

    override fun auth(activity: Activity, platformInfo: PlatformInfo, callback: ICallback<AuthInfo>) {
        // Wrapping here posts results to the UI thread, whatever thread the handler answers on.
        val uiThreadCallback = UiThreadCallback(callback)
        handlers[platformInfo.platform]?.auth(
            activity,
            platformInfo,
            uiThreadCallback
        )
    }

    /** Forwards results to the wrapped callback on the UI thread. */
    private class UiThreadCallback(source: ICallback<AuthInfo>) : ICallback<AuthInfo> {

        private val callback: ICallback<AuthInfo> = source

        override fun onSuccess(result: AuthInfo) {
            deliverSuccess(result)
        }

        private fun deliverSuccess(result: AuthInfo) {
            MainThreadHelper.postOnUiThread {
                callback.onSuccess(result)
            }
        }

        override fun onFail(code: Int, message: String) {
            MainThreadHelper.postOnUiThread {
                callback.onFail(code, message)
            }
        }
    }
}
