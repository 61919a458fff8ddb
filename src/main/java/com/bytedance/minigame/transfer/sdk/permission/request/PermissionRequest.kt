/*
 * Collects everything one runtime permission request needs: the host activity or fragment, groups
 * of permission names, a rationale flag and a set of optional callbacks. Instances are built only
 * through the nested Builder, because the constructor is private. Each builder call mutates one
 * shared PermissionRequest. request() then installs a result listener that reports to
 * PermissionReporter before forwarding, reports the flattened permission list, and hands the same
 * object to TransferSession. Anything configured after request() is not part of that started
 * session's setup.
 */
package com.bytedance.minigame.transfer.sdk.permission.request

import android.app.Activity
import androidx.fragment.app.Fragment
import com.bytedance.minigame.transfer.sdk.permission.ErrorCallback
import com.bytedance.minigame.transfer.sdk.permission.GrantedPermissionsCallback
import com.bytedance.minigame.transfer.sdk.permission.HandledPermissionsCallback
import com.bytedance.minigame.transfer.sdk.permission.PermanentDenialCallback
import com.bytedance.minigame.transfer.sdk.permission.PermissionFlowCallback
import com.bytedance.minigame.transfer.sdk.permission.PermissionRequestBuilder
import com.bytedance.minigame.transfer.sdk.permission.PermissionRequestCallback
import com.bytedance.minigame.transfer.sdk.permission.PermissionRequestListener
import com.bytedance.minigame.transfer.sdk.permission.PermissionResultListener
import com.bytedance.minigame.transfer.sdk.permission.PermissionSettingsListener
import com.bytedance.minigame.transfer.sdk.permission.SinglePermissionCallback
import com.bytedance.minigame.transfer.sdk.permission.helper.PermissionReporter

/**
 * 权限请求配置类。
 * 存储权限请求的所有配置信息，包括权限列表、回调函数等。
 */
class PermissionRequest private constructor() {
    /** Fragment 实例 */
    var fragment: Fragment? = null
        /**
         * Because the setter is private, only this class and its nested Builder can assign it, and
         * only the Fragment constructor of Builder does so.
         */
        private set
    /** Activity 实例 */
    var activity: Activity? = null
        /**
         * Only the Activity constructor assigns this, so a built request has exactly one of
         * activity and fragment non-null.
         */
        private set
    /** 权限提示 */
    var permissionHint: PermissionSettingsListener? = null
        /**
         * Assigned by the addCallback overload taking PermissionSettingsListener; stays null
         * unless that overload is called.
         */
        private set
    /** 设置页引导代理 */
    var settingsOpenGuideProxy: PermissionFlowCallback? = null
        private set
    /**
     * Field names do not match the interface names they hold, for example grantCallback holds a
     * HandledPermissionsCallback, so locate the right field by its type when wiring callbacks.
     */
    var grantCallback: HandledPermissionsCallback? = null
        private set
    /**
     * Holds a GrantedPermissionsCallback despite its name; set by the matching addCallback
     * overload.
     */
    var denyCallback: GrantedPermissionsCallback? = null
        private set
    var rationaleCallback: PermissionRequestCallback? = null
        private set
    var requestCallback: SinglePermissionCallback? = null
        private set
    var settingsCallback: PermissionRequestListener? = null
        private set
    var dialogCallback: PermanentDenialCallback? = null
        private set
    /** 权限请求结果回调 */
    var resultCallback: PermissionResultListener? = null
        /**
         * Never holds the caller's listener directly: request() stores a wrapper here that reports
         * to PermissionReporter first and then forwards.
         */
        private set
    var cancelCallback: ErrorCallback? = null
        private set

    /** 权限组列表 */
    val permissionGroups: MutableList<List<String>> = mutableListOf()
    /**
     * Defaults to true, so the rationale stays enabled unless setRationaleEnabled(false) is
     * called.
     */
    var showRationale: Boolean = true
        private set

    /**
     * 权限请求构建器。
     * 用于构建 PermissionRequest 实例，提供链式调用风格的 API。
     */
    class Builder : PermissionRequestBuilder {
        /**
         * One instance is created per Builder and changed by every builder call. Calling request()
         * twice on the same Builder starts sessions on that same object with all groups
         * accumulated so far.
         */
        private val request: PermissionRequest

        /**
         * 使用 Activity 构造构建器。
         *
         * @param activity Activity 上下文
         */
        constructor(activity: Activity) {
            request =
                PermissionRequest().apply {
                    this.activity = activity
                }
        }

        /**
         * 使用 Fragment 构造构建器。
         *
         * @param fragment Fragment 实例
         */
        constructor(fragment: Fragment) {
            request =
                PermissionRequest().apply {
                    this.fragment = fragment
                }
        }

        /**
         * 添加需要申请的权限到同一组。
         *
         * @param permissions 权限列表，可以传入单个或多个权限
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun withPermissions(vararg permissions: String): PermissionRequestBuilder =
            apply {
                // Each call appends one new group. For example, withPermissions("A","B") followed
                // by withPermissions("C") yields [[A,B],[C]]. A call with no arguments appends an
                // empty group.
                request.permissionGroups.add(permissions.toMutableList())
            }

        /**
         * 添加多组权限请求。
         *
         * @param permissionsGroup 权限组列表
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun addPermissionGroups(vararg permissionsGroup: List<String>): PermissionRequestBuilder =
            apply {
                // Each passed list becomes its own group. toMutableList makes a new list, so later
                // changes to the caller's lists do not alter the stored groups.
                request.permissionGroups.addAll(permissionsGroup.map { it.toMutableList() })
            }

        /**
         * 设置是否开启权限说明。
         *
         * @param enabled 是否开启
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun setRationaleEnabled(enabled: Boolean): PermissionRequestBuilder =
            apply {
                // Calling this again overwrites the earlier value; the last call wins.
                request.showRationale = enabled
            }

        /**
         * 设置权限提示。
         *
         * @param permissionHint 权限提示
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun addCallback(permissionHint: PermissionSettingsListener): PermissionRequestBuilder =
            apply {
                // The addCallback overloads are picked at compile time by argument type. A second
                // call with the same type replaces the earlier callback rather than adding
                // another.
                request.permissionHint = permissionHint
            }

        /**
         * 设置设置页引导代理。
         *
         * @param settingsOpenGuideProxy 设置页引导代理
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun addCallback(settingsOpenGuideProxy: PermissionFlowCallback): PermissionRequestBuilder =
            apply {
                request.settingsOpenGuideProxy = settingsOpenGuideProxy
            }

        /**
         * @param callback 回调
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun addCallback(callback: HandledPermissionsCallback): PermissionRequestBuilder =
            apply {
                // Overwrites any HandledPermissionsCallback set earlier on this builder.
                request.grantCallback = callback
            }

        /**
         * @param callback 回调
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun addCallback(callback: GrantedPermissionsCallback): PermissionRequestBuilder =
            apply {
                request.denyCallback = callback
            }

        /**
         * @param callback 回调
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun addCallback(callback: PermissionRequestCallback): PermissionRequestBuilder =
            apply {
                request.rationaleCallback = callback
            }

        /**
         * @param callback 回调
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun addCallback(callback: SinglePermissionCallback): PermissionRequestBuilder =
            apply {
                request.requestCallback = callback
            }

        /**
         * @param callback 回调
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun addCallback(callback: PermissionRequestListener): PermissionRequestBuilder =
            apply {
                request.settingsCallback = callback
            }

        /**
         * @param callback 回调
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun addCallback(callback: PermanentDenialCallback): PermissionRequestBuilder =
            apply {
                request.dialogCallback = callback
            }

        /**
         * @param callback 回调
         * @return PermissionRequestBuilder 构建器实例
         */
        override fun addCallback(callback: ErrorCallback): PermissionRequestBuilder =
            apply {
                // Overwrites any ErrorCallback set earlier on this builder.
                request.cancelCallback = callback
            }

        /**
         * 执行权限申请请求。
         *
         * @param callback 权限请求结果回调
         */
        override fun request(callback: PermissionResultListener) {
            // The caller's listener is captured here so that the wrapper stored below forwards to
            // it and not to itself.
            val originCallback = callback
            // The wrapper flattens the groups for the report, so [[A,B],[C]] becomes [A,B,C], and
            // a name repeated across groups appears more than once. The result is reported before
            // the caller is notified. The request report and session start come after this
            // assignment, so the session already sees the wrapper.
            request.resultCallback =
                PermissionResultListener { allGranted, grantedList, deniedList ->
                    // 上报权限请求结果
                    PermissionReporter.reportResult(
                        permissionList = request.permissionGroups.flatten(),
                        isAllGranted = allGranted,
                        grantedList = grantedList,
                        deniedList = deniedList,
                    )
                    // 回调权限请求结果
                    originCallback.onResult(
                        allGranted,
                        grantedList,
                        deniedList
                    )
                }
            // 上报权限请求
            PermissionReporter.reportRequest(permissionList = request.permissionGroups.flatten())
            // 启动权限请求流程
            TransferSession(request).start()
        }
    }
}
