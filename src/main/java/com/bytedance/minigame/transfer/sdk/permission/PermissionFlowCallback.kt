package com.bytedance.minigame.transfer.sdk.permission

/**
 * 权限流程回调接口
 */
interface PermissionFlowCallback {
    /**
     * 权限列表回调
     * 
     * @param permissions 权限列表
     * @return 处理结果
     */
    suspend fun onPermissionsChanged(permissions: List<String>): Boolean
    
    /**
     * 权限流程完成回调
     */
    fun onFlowComplete()
}
