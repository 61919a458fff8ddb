/*
 * Plugin Application that wraps its base context for the plugin package before handing it to
 * ZeusApplication.
 */
package com.bytedance.minigame.transfer.sdk.impl

import android.content.Context
import com.volcengine.zeus.ZeusApplication
import com.volcengine.zeus.transform.ZeusTransformUtils

/**
 * 插件 Application 类
 * 在 attachBaseContext 时对传入的 Context 做插件包装
 */
open class MinigameApplication : ZeusApplication() {

    override fun attachBaseContext(base: Context) {
        // The wrapped context replaces base for everything the superclass does.
        super.attachBaseContext(
            ZeusTransformUtils.wrapperContextForParams(base, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context
        )
    }
}
