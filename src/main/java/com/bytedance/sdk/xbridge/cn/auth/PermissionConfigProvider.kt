/*
 * Supplies the permission code with app and device identity, a request sender, a key-value store,
 * scheduling hooks, a timeout and trusted hosts.
 */
package com.bytedance.sdk.xbridge.cn.auth

import java.util.concurrent.Executor

/**
 * ClassName: PermissionConfigProvider
 * 从外部获取xbridge需要的信息
 */
interface PermissionConfigProvider {

    val appId: String

    val deviceId: String

    val versionCode: Int

    val channel: String

    val region: String

    val language: String

    fun sendRequest(apiHost: String, paramsMap: Map<String, String>, method: String, headers: ByteArray):String?

    val store: KeyValueStore

    /**
     * PermissionManager.init passes its network-backed refresh task here, so the implementation
     * decides when it runs.
     */
    fun post(runnable:Runnable)

    val executor: Executor

    val timeout: Int

    val trustedHosts: List<String>
}
