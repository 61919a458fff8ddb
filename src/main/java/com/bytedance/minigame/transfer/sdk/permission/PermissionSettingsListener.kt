package com.bytedance.minigame.transfer.sdk.permission

/**
 * 权限设置监听器
 */
interface PermissionSettingsListener {
    /**
     * 设置权限列表
     * 
     * @param permissionList 权限列表
     */
    fun setPermissionList(permissionList: List<String>)
    
    /**
     * 重置权限请求
     */
    fun resetRequests()
}
