package com.bytedance.minigame.transfer.sdk.hook

import android.content.Context
import android.content.Intent

/**
 * 定义拦截器接口
 */
interface IntentInterceptor {
    /**
     * intent is null when the triggering call carried no Intent.
     */
    fun handle(context: Context, intent: Intent?)

    fun intercept(intent: Intent?, arg: Any?): Any?
}
