package com.bytedance.minigame.transfer.sdk.permission

/**
 * 错误回调接口
 */
fun interface ErrorCallback {
    /**
     * 处理错误
     * 
     * @param error 异常信息
     */
    fun onError(error: Throwable)
}
