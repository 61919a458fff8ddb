/*
 * Only two values exist; there is no option to run on another thread.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.jsb

/**
 * 定义一个jsbHandler的执行线程
 */
enum class JsbThread {
    MAIN_THREAD, WORKER_THREAD
}
