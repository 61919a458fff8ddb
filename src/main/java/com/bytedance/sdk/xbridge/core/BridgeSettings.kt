/*
 * Mutable bridge configuration: an enable flag, a task executor defaulting to DefaultTaskExecutor,
 * and an optional call listener and interceptor, both null until set.
 */
package com.bytedance.sdk.xbridge.core

import com.bytedance.sdk.xbridge.cn.executor.DefaultTaskExecutor
import com.bytedance.sdk.xbridge.cn.executor.TaskExecutor

/**
 * ClassName: BridgeSettings
 */
class BridgeSettings {
    /**
     * enable xbridge or not
     */
    var isEnabled: Boolean = true

    var provider: TaskExecutor = DefaultTaskExecutor()
        set(value) {
            field = value
        }

    var listener:BridgeCallListener? = null

    var interceptor:BridgeCallInterceptor? = null

}
