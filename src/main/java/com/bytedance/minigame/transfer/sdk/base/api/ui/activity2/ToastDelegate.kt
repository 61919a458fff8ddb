/*
 * Base for Activity-bound toasts. Subclasses implement showToast, which takes the message, an
 * optional anchor view, x and y offsets, and a Context. When no Context is passed, it defaults to
 * the SDK application context, wrapped and cast through ZeusTransformUtils.
 */
package com.bytedance.minigame.transfer.sdk.base.api.ui.activity2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.View
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.volcengine.zeus.transform.ZeusTransformUtils

abstract class ToastDelegate(activity: Activity) : ActivityHost(
    ZeusTransformUtils.wrapperContextForParams(
        activity,
        Activity::class.java,
        "com.bytedance.minigame.transfer.plugin"
    ) as Activity
) {
    /**
     * Kotlin evaluates the default applicationCtx anew on each call that omits it, so it reads
     * SdkContext.appContext at call time.
     */
    abstract fun showToast(
        message: CharSequence,
        anchor: View? = null,
        applicationCtx: Context = ZeusTransformUtils.preCheckCast(
            ZeusTransformUtils.preCheckCast(
                ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin"),
                Application::class.java,
                "com.bytedance.minigame.transfer.plugin"
            ) as Application,
            Context::class.java,
            "com.bytedance.minigame.transfer.plugin"
        ) as Context,
        offsetX: Int = 0,
        offsetY: Int = 0
    )
}
