package com.bytedance.minigame.transfer.sdk.permission

/**
 * 已处理权限回调接口
 */
interface HandledPermissionsCallback {
    /**
     * 处理已处理的权限
     * 
     * @param handledList 已处理的权限列表
     */
    suspend fun onHandledPermissions(handledList: List<String>)
}
