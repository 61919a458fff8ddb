package com.bytedance.minigame.transfer.sdk.permission

import android.app.Activity
import android.content.Context
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener

/**
 * 权限管理器接口
 *
 * 提供所有权限相关操作的入口点，包括权限请求、权限检查和权限弹窗管理等
 */
interface PermissionManager : LifecycleListener {
    /**
     * 获取绑定Activity的权限请求构建器
     *
     * @param activity 绑定的Activity
     * @return 权限请求构建器实例
     */
    fun withActivity(activity: Activity): PermissionRequestBuilder
    
    /**
     * 从Fragment开始构建权限请求
     *
     * @param fragment 触发权限请求的Fragment
     * @return 权限请求构建器
     */
    fun withFragment(fragment: androidx.fragment.app.Fragment): PermissionRequestBuilder
    
    /**
     * 检查指定权限是否已授予
     * 
     * @param context 上下文
     * @param permission 权限名称
     * @return 是否已授予
     */
    fun hasPermission(context: Context, permission: String): Boolean
    
    /**
     * 检查多个权限是否已授予
     * 
     * @param context 上下文
     * @param permissions 权限数组
     * @return 是否已授予全部
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean
    
    /**
     * 获取权限检查器
     * 
     * @param permission 权限名称
     * @return 对应权限的检查器
     */
    fun getChecker(permission: String): PermissionChecker
    
    /**
     * 获取权限弹窗控制器
     * 
     * @return 权限弹窗实例
     */
    fun getPopup(): PermissionPopup
    
    /**
     * 获取权限引导器
     * 
     * @return 权限引导器实例
     */
    fun getGuide(): PermissionGuide
}
