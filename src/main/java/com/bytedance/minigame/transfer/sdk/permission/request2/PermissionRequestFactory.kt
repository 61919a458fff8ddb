/*
 * Picks one of the two PermissionRequest implementations from a single flag. Called with no
 * arguments, it returns a DefaultPermissionRequest that uses both fallbacks. With useDefault set
 * to false, provider and callback are ignored.
 */
package com.bytedance.minigame.transfer.sdk.permission.request2

import com.bytedance.minigame.transfer.sdk.permission.PermissionFlowCallback
import com.bytedance.minigame.transfer.sdk.permission.PermissionSettingsListener as Provider

/**
 * PermissionRequestFactory类
 * 创建权限请求对象的工厂类，用于构造标准化的权限请求实例
 */
object PermissionRequestFactory {
    /**
     * 构建权限请求对象
     * @param useDefault 是否使用默认请求实现，默认为true
     * @param provider 权限提供者接口，可选参数
     * @param callback 权限请求回调接口，可选参数
     * @return PermissionRequest 返回一个权限请求对象，如果useDefault为true，
     *         则返回DefaultPermissionRequest，否则返回EmptyPermissionRequest
     */
    fun createRequest(
        useDefault: Boolean = true,
        provider: Provider? = null,
        callback: PermissionFlowCallback? = null
    ): PermissionRequest {
        // 根据参数选择创建默认权限请求或空权限请求
        return if (useDefault) {
            // Null values pass through, and the constructor replaces each one on its own, so a
            // caller can override just one of them.
            PermissionRequest.DefaultPermissionRequest(provider, callback)
        } else {
            PermissionRequest.EmptyPermissionRequest()
        }
    }
}
