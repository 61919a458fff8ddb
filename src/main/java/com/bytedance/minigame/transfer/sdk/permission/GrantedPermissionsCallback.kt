package com.bytedance.minigame.transfer.sdk.permission

/**
 * 授权权限回调接口
 */
interface GrantedPermissionsCallback {
    /**
     * 处理已授予的权限列表
     * @param grantedList 已授予的权限列表
     * @return 处理结果
     */
    suspend fun onGrantedPermissions(grantedList: List<String>): Boolean
}
