package com.bytedance.minigame.transfer.sdk.permission

/**
 * 权限请求监听器
 */
fun interface PermissionRequestListener {
    /**
     * 权限请求回调
     * 
     * @param requestList 请求的权限列表
     */
    fun onRequest(requestList: List<String>)
}
