package com.bytedance.minigame.transfer.sdk.permission

/**
 * 权限请求构建器接口
 * 
 * 用于配置和执行权限请求
 */
interface PermissionRequestBuilder {
    /**
     * 添加要请求的权限
     *
     * @param permissions 权限列表
     * @return 当前构建器实例，用于链式调用
     */
    fun withPermissions(vararg permissions: String): PermissionRequestBuilder
    
    /**
     * 添加要请求的权限分组
     *
     * @param groups 权限分组列表
     * @return 当前构建器实例，用于链式调用
     */
    fun addPermissionGroups(vararg groups: List<String>): PermissionRequestBuilder
    
    /**
     * 添加权限请求回调
     * 
     * @param callback 权限请求回调
     * @return 当前构建器实例，用于链式调用
     */
    fun addCallback(callback: PermissionRequestCallback): PermissionRequestBuilder
    
    /**
     * 添加单个权限回调
     * 
     * @param callback 单个权限回调
     * @return 当前构建器实例，用于链式调用
     */
    fun addCallback(callback: SinglePermissionCallback): PermissionRequestBuilder
    
    /**
     * 添加错误处理回调
     * 
     * @param callback 错误处理回调
     * @return 当前构建器实例，用于链式调用
     */
    fun addCallback(callback: ErrorCallback): PermissionRequestBuilder
    
    /**
     * 添加已授权权限回调
     * 
     * @param callback 已授权权限回调
     * @return 当前构建器实例，用于链式调用
     */
    fun addCallback(callback: GrantedPermissionsCallback): PermissionRequestBuilder
    
    /**
     * 添加已处理权限回调
     * 
     * @param callback 已处理权限回调
     * @return 当前构建器实例，用于链式调用
     */
    fun addCallback(callback: HandledPermissionsCallback): PermissionRequestBuilder
    
    /**
     * 添加权限设置监听器
     * 
     * @param listener 权限设置监听器
     * @return 当前构建器实例，用于链式调用
     */
    fun addCallback(listener: PermissionSettingsListener): PermissionRequestBuilder
    
    /**
     * 添加永久拒绝权限回调
     * 
     * @param callback 永久拒绝权限回调
     * @return 当前构建器实例，用于链式调用
     */
    fun addCallback(callback: PermanentDenialCallback): PermissionRequestBuilder
    
    /**
     * 添加权限请求监听器
     * 
     * @param listener 权限请求监听器
     * @return 当前构建器实例，用于链式调用
     */
    fun addCallback(listener: PermissionRequestListener): PermissionRequestBuilder
    
    /**
     * 添加权限流程回调
     * 
     * @param callback 权限流程回调
     * @return 当前构建器实例，用于链式调用
     */
    fun addCallback(callback: PermissionFlowCallback): PermissionRequestBuilder
    
    /**
     * 执行权限请求并返回结果
     *
     * @param callback 权限结果回调
     */
    fun request(callback: PermissionResultListener)
    
    /**
     * 设置是否启用权限说明理由弹窗
     *
     * @param enabled 是否启用
     * @return 当前构建器实例，用于链式调用
     */
    fun setRationaleEnabled(enabled: Boolean): PermissionRequestBuilder
}
