package com.bytedance.minigame.transfer.sdk.permission

import android.app.Activity

/**
 * 权限引导接口
 * 
 * 用于显示权限引导界面
 */
interface PermissionGuide {
    /**
     * 显示权限引导弹窗
     * @param permission 权限名称
     * @param callback 权限引导回调
     * @param activity 当前活动
     */
    fun showPermissionGuide(
        permission: String,
        callback: GuideCallback,
        activity: Activity? = null
    )
    
    /**
     * 显示权限引导弹窗（带权限分组）
     * @param permission 权限名称
     * @param permissionGroup 权限所属分组
     * @param callback 权限引导回调
     * @param activity 当前活动
     */
    fun showPermissionGuide(
        permission: String,
        permissionGroup: String,
        callback: GuideCallback,
        activity: Activity? = null
    )
    
    /**
     * 显示权限引导弹窗（使用自定义内容）
     * @param permission 权限名称
     * @param permissionGroup 权限所属分组
     * @param customTitle 自定义标题
     * @param customDescription 自定义描述
     * @param callback 权限引导回调
     * @param activity 当前活动
     */
    fun showPermissionGuide(
        permission: String,
        permissionGroup: String,
        customTitle: String,
        customDescription: String,
        callback: GuideCallback,
        activity: Activity? = null
    )
    
    /**
     * 获取权限说明
     * @param permission 权限名称
     * @return 权限说明
     */
    fun getPermissionDescription(permission: String): Pair<String, String>
    
    /**
     * 关闭权限引导
     */
    fun closeGuide()
    
    /**
     * 权限引导回调接口
     */
    interface GuideCallback {
        /**
         * 用户确认
         */
        fun onConfirm()
        
        /**
         * 用户取消
         */
        fun onCancel()
    }
}
