/*
 * A Runnable that keeps the context given at construction. When run, it calls the function only if
 * that context is an Activity that is not finishing. Because the check happens at execution time,
 * a screen closed during the posting delay drops the call.
 */
package com.android.ttcjpaysdk.base.json

import android.app.Activity
import android.content.Context
import com.volcengine.zeus.transform.ZeusTransformUtils

internal class RunIfAliveContextTask(context: Context?, function: () -> Unit): Runnable {
    private val context: Context? = ZeusTransformUtils.wrapperContext(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?, "com.bytedance.minigame.transfer.plugin") as Context?
    private val function: () -> Unit = ZeusTransformUtils.wrapperContextForParams(function, Function0::class.java, "com.bytedance.minigame.transfer.plugin") as () -> Unit
    override fun run() {
        val activity = ZeusTransformUtils.preCheckCast(if (ZeusTransformUtils.instanceOf(context, Activity::class.java)) context else null, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
        if (activity != null && !(ZeusTransformUtils.preCheckCast(context, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity).isFinishing) {
            function()
        }
    }
}
