package com.bytedance.minigame.transfer.sdk.permission

/**
 * 权限查询回调接口
 */
interface PermissionQueryCallback {
    /**
     * 处理权限查询
     *
     * @param permission 被查询的权限名称
     * @return 处理结果
     */
    suspend fun onPermissionQuery(permission: String): Boolean
}
