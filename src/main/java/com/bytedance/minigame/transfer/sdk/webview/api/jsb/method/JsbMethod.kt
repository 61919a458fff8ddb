/*
 * Runtime-retained marker for functions, readable by reflection. Only name is required, because
 * thread defaults to the main thread and type to "function".
 */
package com.bytedance.minigame.transfer.sdk.webview.api.jsb.method

import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbThread

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class JsbMethod(
    /**
     * 事件执行所在线程
     */
    val thread: JsbThread = JsbThread.MAIN_THREAD,

    /**
     * 事件类型
     */
    val type: String = JsbTypes.TYPE_FUNCTION,

    /**
     * 事件名
     */
    val name: String
)
