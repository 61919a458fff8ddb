/*
 * Defines the optional callbacks that a permission request exposes, with two implementations.
 * DefaultPermissionRequest wires four of them to a Provider and a PermissionFlowCallback. When
 * either is null, it falls back to DelayedPermissionChecker or SuspendingPermissionRequester. A
 * request list goes to the provider. Permanent denial, result and error each reset the provider
 * first, which cancels any pending popup, and then call into the flow callback.
 * EmptyPermissionRequest returns null for every callback.
 */
package com.bytedance.minigame.transfer.sdk.permission.request2

import com.bytedance.minigame.transfer.sdk.permission.ErrorCallback
import com.bytedance.minigame.transfer.sdk.permission.GrantedPermissionsCallback
import com.bytedance.minigame.transfer.sdk.permission.HandledPermissionsCallback
import com.bytedance.minigame.transfer.sdk.permission.PermanentDenialCallback
import com.bytedance.minigame.transfer.sdk.permission.PermissionFlowCallback
import com.bytedance.minigame.transfer.sdk.permission.PermissionQueryCallback
import com.bytedance.minigame.transfer.sdk.permission.PermissionRequestListener
import com.bytedance.minigame.transfer.sdk.permission.PermissionResultListener
import com.bytedance.minigame.transfer.sdk.permission.PermissionSettingsListener as Provider
import com.bytedance.minigame.transfer.sdk.permission.SinglePermissionCallback

/**
 * Each property is nullable, and an implementation leaves an event unhandled by returning null, as
 * EmptyPermissionRequest does for all eight.
 */
interface PermissionRequest {

    /**
     * 权限请求监听器
     *
     */
    val requestCallback: PermissionRequestListener?

    /**
     * 权限拒绝回调接口
     * 接收被拒绝的权限列表
     *
     */
    val deniedCallback: PermanentDenialCallback?

    /**
     * 获取授权结果监听器
     *
     */
    val resultCallback: PermissionResultListener?

    /**
     * 获取权限理由回调接口
     *
     */
    val rationaleCallback: SinglePermissionCallback?

    /**
     * 获取错误回调
     * 当权限请求过程中发生错误时触发
     *
     */
    val errorCallback: ErrorCallback?

    /**
     * 获取取消回调
     *
     */
    val cancelCallback: GrantedPermissionsCallback?

    /**
     * 获取已授权权限的回调接口
     *
     */
    val grantedCallback: HandledPermissionsCallback?

    /**
     * 获取权限查询完成后的回调
     *
     */
    val finishCallback: PermissionQueryCallback?

    /**
     * 默认权限请求实现类
     * 提供权限管理的默认实现，包括权限的请求、检查和回调处理
     *
     */
    class DefaultPermissionRequest(
        provider: Provider?,
        callback: PermissionFlowCallback?
    ) : PermissionRequest {
        // 权限提供者，用于管理权限弹窗的显示
        private val provider = provider ?: DelayedPermissionChecker()
        // 权限流程回调，用于处理权限请求的生命周期事件
        private val flowCallback = callback ?: SuspendingPermissionRequester()

        /**
         * 权限请求监听器，接收需要请求的权限列表
         */
        override val requestCallback: PermissionRequestListener = PermissionRequestListener { needGrantedList ->
            this.provider.setPermissionList(needGrantedList)
        }

        /**
         * 权限拒绝回调接口，用于监听权限被拒绝的情况
         */
        override val deniedCallback: PermanentDenialCallback = object : PermanentDenialCallback { override suspend fun onPermanentDenied(deniedList: List<String>): Boolean {
            // Closing the delayed rationale popup before the flow callback runs keeps the popup
            // and the guide from being shown together.
            this@DefaultPermissionRequest.provider.resetRequests()
            // The result is whatever the flow callback returns. With SuspendingPermissionRequester
            // it is true only when the user confirms the guide, and false for an empty list or
            // when no guide is available.
            return flowCallback.onPermissionsChanged(deniedList)
        } }

        /**
         * 授权结果回调接口，重置请求并结束权限流程
         */
        override val resultCallback: PermissionResultListener = PermissionResultListener { _, _, _ ->
            this.provider.resetRequests()
            // This runs after the provider reset. With SuspendingPermissionRequester it closes any
            // open guide and clears its reference.
            flowCallback.onFlowComplete()
        }

        /**
         * 获取权限流程错误的回调接口，处理权限请求过程中的错误情况
         */
        override val errorCallback: ErrorCallback = ErrorCallback {
            // The error path does the same cleanup as the result path, so the popup and the guide
            // are both dismissed whichever way the request ends.
            this.provider.resetRequests()
            flowCallback.onFlowComplete()
        }

        // 以下回调未提供实现
        override val grantedCallback: HandledPermissionsCallback? = null
        override val cancelCallback: GrantedPermissionsCallback? = null
        override val finishCallback: PermissionQueryCallback? = null
        override val rationaleCallback: SinglePermissionCallback? = null
    }

    /**
     * 空权限请求实现类
     * 提供一个空的权限请求实现，所有回调都不做任何操作
     *
     */
    class EmptyPermissionRequest : PermissionRequest {
        // 所有回调接口都设置为null，表示不需要处理任何权限相关回调
        override val requestCallback: PermissionRequestListener? = null
        override val deniedCallback: PermanentDenialCallback? = null
        override val resultCallback: PermissionResultListener? = null
        override val rationaleCallback: SinglePermissionCallback? = null
        override val errorCallback: ErrorCallback? = null
        override val cancelCallback: GrantedPermissionsCallback? = null
        override val grantedCallback: HandledPermissionsCallback? = null
        override val finishCallback: PermissionQueryCallback? = null
    }
}
