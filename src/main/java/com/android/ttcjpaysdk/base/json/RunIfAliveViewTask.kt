/*
 * A Runnable that holds a view and, when run, reads the view's current context. It calls the
 * function only if that context is an Activity that is not finishing. Keeping the view rather than
 * its activity defers the context lookup to execution time.
 */
package com.android.ttcjpaysdk.base.json

import android.app.Activity
import android.content.Context
import android.view.View
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class RunIfAliveViewTask(view: View, function: () -> Unit) : Runnable {
    private val function: () -> Unit = ZeusTransformUtils.wrapperContextForParams(function, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as () -> Unit
    private val view: View = view
    override fun run() {
        val context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(view.context, "com.bytedance.minigame.transfer.plugin"), Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        val activity = ZeusTransformUtils.preCheckCast(if (ZeusTransformUtils.instanceOf(context, Activity::class.java)) context else null, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        if (activity != null && !activity.isFinishing) {
            function()
        }
    }
}
