/*
 * Declares the device-level bridge calls as abstract methods for a subclass to implement.
 * @BridgeMethod binds each one to a call name, @BridgeParam names the request field each argument
 * is read from, and @BridgeContextParam marks the call context. Only getAppInfo is SYNC and
 * returns a BridgeResult; the other two return nothing.
 */
package com.bytedance.sdk.bridge.methods

import com.bytedance.sdk.bridge.a.BridgeContextParam
import com.bytedance.sdk.bridge.a.BridgeMethod
import com.bytedance.sdk.bridge.a.BridgeParam
import com.bytedance.sdk.bridge.model.BridgeContext
import com.bytedance.sdk.bridge.model.BridgeResult

import org.json.JSONObject

/**
 * 系统级业务bridge
 */
abstract class DeviceBridgeMethods {

    /**
     * 获取 app 基础数据
     */
    @BridgeMethod(value = "getAppInfo", mode = "SYNC", visibility = "public")
    abstract fun getAppInfo(): BridgeResult

    /**
     * 检查app是否安装
     */
    @BridgeMethod(value = "checkAppInstalled")
    abstract fun checkAppInstalled(
        @BridgeContextParam bridgeContext: BridgeContext,
        @BridgeParam("pkg_name") pkgName: String,
        @BridgeParam("open_url") openUrl: String
    )

    /**
     * Besides the "content" field, this also takes a JSONObject under "__all_params__", the key
     * that toast and alert use too.
     */
    @BridgeMethod(value = "setClipboardData")
    abstract fun setClipboardDataBridge(@BridgeContextParam bridgeContext: BridgeContext,
                                        @BridgeParam("content") content: String,
                                        @BridgeParam("__all_params__") params: JSONObject)

}
