package com.bytedance.minigame.transfer.sdk.permission

/**
 * 单个权限回调接口
 */
interface SinglePermissionCallback {
    /**
     * 处理单个权限
     *
     * @param permission 权限名称
     * @return 处理结果
     */
    suspend fun onPermissionResult(permission: String): Boolean
}
