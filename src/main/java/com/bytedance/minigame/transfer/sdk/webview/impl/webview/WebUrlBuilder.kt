/*
 * Produces the URL a web view should load. It first asks the NetworkBridge service for a rewritten
 * form of the input. When a BOE or PPE debug switch is on, it appends that environment's query
 * parameters. The result then goes through NetworkHub.formatUrl, and whichever earlier stage
 * returned null is replaced by the URL it was given.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview

import com.bytedance.minigame.transfer.sdk.api.debug.DebugManager
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UrlUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge
import com.volcengine.zeus.transform.ZeusTransformUtils

object WebUrlBuilder {

    private const val pluginId = "com.bytedance.minigame.transfer.plugin"

    fun buildUrlWithEnv(url: String): String {
        // If the cast yields null or getHeader returns null, the input URL is used unchanged.
        var destUrl = (ZeusTransformUtils.preCheckCast(
            ServiceLocator.getService(NetworkBridge::class.java),
            NetworkBridge::class.java,
            pluginId
        ) as NetworkBridge?)?.getHeader(url) ?: url

        // 调试环境下追加 BOE / PPE 环境参数
        runCatching {
            // LinkedHashMap keeps insertion order, so the x-use-* flag is written before x-tt-env.
            // Inside runCatching, any exception skips the appending and leaves destUrl as it was,
            // because destUrl is reassigned only at the end.
            val envParams = LinkedHashMap<String, String>()
            // If both switches are on, only BOE parameters are added; PPE is consulted only when
            // BOE is off.
            if (DebugManager.isBoeOpen) {
                envParams["x-use-boe"] = "1"
                envParams["x-tt-env"] = DebugManager.boeEnv
            } else if (DebugManager.isPpeOpen) {
                envParams["x-use-ppe"] = "1"
                envParams["x-tt-env"] = DebugManager.ppeEnv
            }
            if (envParams.isNotEmpty()) {
                val sb = StringBuilder(destUrl)
                if (destUrl.indexOf("?") < 0) {
                    sb.append("?")
                } else {
                    sb.append("&")
                }
                val pairs = envParams.map { (key, value) -> key to value }
                destUrl = sb.append(UrlUtils.buildQueryString(pairs)).toString()
            }
        }
        // A null result from formatUrl falls back to the URL built above.
        return com.bytedance.frameworks.baselib.network.http.NetworkHub.formatUrl(destUrl, false, null) ?: destUrl
    }
}
