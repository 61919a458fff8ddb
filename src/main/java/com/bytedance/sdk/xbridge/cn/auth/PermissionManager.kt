/*
 * Holds global permission switches and origin sets, and starts permission config loading. init
 * first builds a resolver created with false and loads it at once on the caller's thread. It then
 * wraps a second resolver, created with true, in a task that is only handed to the provider's
 * post.
 */
package com.bytedance.sdk.xbridge.cn.auth

import com.bytedance.sdk.xbridge.cn.auth.permission.PermissionConfigResolver
import java.util.concurrent.CopyOnWriteArraySet

/**
 * ClassName: PermissionManager
 */
object PermissionManager {

    /**
     * xbridge 默认开启权限控制
     */
    var isEnabled = true

    /**
     * Copy-on-write sets: iterating reads a snapshot, so concurrent changes never raise
     * ConcurrentModificationException.
     */
    val allowedOrigins = CopyOnWriteArraySet<String>()
    val blockedOrigins = CopyOnWriteArraySet<String>()

    /**
     * 加载权限设置
     */
    fun init(permissionConfigProvider: PermissionConfigProvider) {
        /**
         * 立即加载一次
         */
        val localResolver = PermissionConfigResolver.create(false, permissionConfigProvider)
        localResolver.loadPermissionConfig()

        /**
         * 交由 provider 调度加载
         */
        val webResolver = PermissionConfigResolver.create(true, permissionConfigProvider)
        permissionConfigProvider.post(PermissionRefreshTask(webResolver))
    }

    private class PermissionRefreshTask(private val resolver: PermissionConfigResolver) : Runnable {
        override fun run() {
            resolver.loadPermissionConfig()
        }
    }
}
