package com.bytedance.sdk.xbridge.cn.executor

import com.bytedance.sdk.xbridge.core.DebugLogger

/**
 * Hands background work to the executor the bridge settings name.
 */
object TaskDispatcher {
    @JvmStatic
    fun execute(runnable: Runnable) {
        DebugLogger.apiCallConfig.provider.execute(runnable)
    }
}
