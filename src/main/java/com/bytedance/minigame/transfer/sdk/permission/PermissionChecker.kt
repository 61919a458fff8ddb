package com.bytedance.minigame.transfer.sdk.permission

import android.app.Activity
import android.content.Context

/**
 * 权限检查接口
 * 
 * 提供权限状态检查功能，检查权限是否已授予、是否已请求及是否应该显示权限说明理由
 */
interface PermissionChecker {
    /**
     * 获取权限组名称
     * 
     * @return 权限组名称
     */
    val permissionGroup: String
    
    /**
     * 检查是否应该显示权限说明理由
     * 
     * @param activity 当前Activity
     * @return 如果应该显示说明理由返回 true，否则返回 false
     */
    fun shouldShowRationale(activity: Activity): Boolean
    
    /**
     * Request and grant state need an Activity, while hasPermission needs only a Context.
     */
    fun isPermissionRequested(activity: Activity): Boolean
    fun isPermissionGranted(activity: Activity): Boolean
    fun hasPermission(context: Context): Boolean
}
