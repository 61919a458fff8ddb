package com.bytedance.minigame.transfer.sdk.permission

/**
 * 权限请求回调接口
 */
interface PermissionRequestCallback {
    /**
     * 处理请求的权限列表并返回处理结果
     *
     * @param requestList 需要请求的权限列表
     * @return 处理结果
     */
    suspend fun onRequestResult(requestList: List<String>): Boolean
}
