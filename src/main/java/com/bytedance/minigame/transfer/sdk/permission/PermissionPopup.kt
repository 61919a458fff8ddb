package com.bytedance.minigame.transfer.sdk.permission

import android.app.Activity

/**
 * 权限弹窗接口
 *
 * 用于显示权限请求弹窗
 */
interface PermissionPopup {
    /**
     * 显示权限请求弹窗
     * @param permission 权限名称
     * @param permissionGroup 权限分组
     * @param activity 来源 Activity（可选）
     */
    fun showPermissionPopup(permission: String, permissionGroup: String, activity: Activity? = null)
    
    /**
     * 显示权限请求弹窗（无分组信息）
     * @param permission 权限名称
     * @param activity 来源 Activity（可选）
     */
    fun showPermissionPopup(permission: String, activity: Activity? = null)
    
    /**
     * 关闭弹窗
     */
    fun closePopup()
    
    /**
     * 获取权限说明
     * @param permission 权限名称
     * @return 权限说明，可能为 null
     */
    fun getPermissionDescription(permission: String): Pair<String, String>?
}
