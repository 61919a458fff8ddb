/*
 * Holds the URL allow-lists sent by the host and decides whether a URL may load in the web view or
 * call the JS bridge. On first use of instance, the settings object is read from SettingsManager
 * through ServiceLocator, or built empty when none is returned, and the built-in prefixes and
 * suffixes are merged into its four lists. isJsbAllowed and isWebviewAllowed parse the URL's host
 * and pass when matchesPrefix accepts any prefix or the host ends with any suffix. In debug mode
 * the default prefixes also admit http and https addresses starting with 10. and 100..
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.settings

import android.net.Uri
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ListHelper
import com.google.gson.annotations.SerializedName

/**
 * webview设置项
 */
class WebViewSettings {
    companion object {
        private const val SETTINGS_KEY = "webview_settings"

        /**
         * Lazy so that the default lists, declared after it in the companion, are already set when
         * this block first runs; the defaults are merged into the lists of the settings object in
         * place, next to the server entries.
         */
        val instance: WebViewSettings by lazy {
            val settings = SETTINGS_KEY.let {
                ServiceLocator.getService(SettingsManager::class.java)?.getSettingsValue(
                    it,
                    WebViewSettings::class.java
                )
            } ?: WebViewSettings()

            ListHelper.run { (settings.jsbPrefixList as MutableList<String>).addAllIfAbsent(defaultJsbPrefixes) }
            ListHelper.run { (settings.jsbSuffixList as MutableList<String>).addAllIfAbsent(defaultJsbSuffixes) }
            ListHelper.run { (settings.webviewPrefixList as MutableList<String>).addAllIfAbsent(defaultWebviewPrefixes) }
            ListHelper.run { (settings.webviewSuffixList as MutableList<String>).addAllIfAbsent(defaultWebviewSuffixes) }

            settings
        }

        /**
         * 默认JSB前缀，调试模式下放行内网地址
         */
        private val defaultJsbPrefixes: List<String> = mutableListOf<String>().apply {
            // debugMode is read once, when the companion is initialized, so later changes to it do
            // not alter these lists.
            if (SdkContext.initConfig.debugMode) {
                add("http://10.")
                add("http://100.")
                add("https://10.")
                add("https://100.")
            }
        }

        /**
         * Matched with endsWith on the host, so the leading dot admits subdomains but not the bare
         * domain itself.
         */
        private val defaultJsbSuffixes: List<String> = mutableListOf(
            ".resource-cdn.example", ".open-douyin.com"
        )

        /**
         * 默认webview前缀，调试模式下放行内网地址
         */
        private val defaultWebviewPrefixes: List<String> = mutableListOf<String>().apply {
            if (SdkContext.initConfig.debugMode) {
                add("http://10.")
                add("http://100.")
                add("https://10.")
                add("https://100.")
            }
            add("https://e-contract.example")
        }

        private val defaultWebviewSuffixes: List<String> = mutableListOf(
            ".asset-host.example", ".resource-cdn.example", ".open-douyin.com"
        )

        /**
         * 是否允许url使用jsb
         */
        fun isJsbAllowed(url: String?): Boolean {
            // Null or empty URLs are refused, and any exception while parsing or matching is
            // caught by runCatching and also ends in false. A URL without a host is checked with
            // an empty host, which passes no suffix test unless a suffix is empty.
            if (url.isNullOrEmpty()) return false
            kotlin.runCatching {
                val parsedUri = Uri.parse(url)
                val host = parsedUri.host ?: ""
                return instance.jsbPrefixList.any { matchesPrefix(url, host, it) } ||
                        instance.jsbSuffixList.any { host.endsWith(it) }
            }
            return false
        }

        /**
         * 是否允许url使用webview去加载
         */
        fun isWebviewAllowed(url: String?): Boolean {
            // Same rules as isJsbAllowed, checked against the webview lists.
            if (url.isNullOrEmpty()) return false
            kotlin.runCatching {
                val parsedUri = Uri.parse(url)
                val host = parsedUri.host ?: ""
                return instance.webviewPrefixList.any { matchesPrefix(url, host, it) } ||
                        instance.webviewSuffixList.any { host.endsWith(it) }
            }
            return false
        }

        /**
         * 前缀匹配，同时校验解析出的host与前缀中的host一致；以"."结尾的host前缀只匹配数字IP地址
         */
        private fun matchesPrefix(url: String, host: String, prefix: String): Boolean {
            if (!url.startsWith(prefix)) return false
            val schemeEnd = prefix.indexOf("://")
            if (schemeEnd < 0) return true
            val prefixHost = prefix.substring(schemeEnd + 3)
                .substringBefore('/').substringBefore('?').substringBefore('#')
                .substringAfterLast('@').substringBefore(':')
            if (prefixHost.isEmpty()) return true
            if (host.equals(prefixHost, ignoreCase = true)) return true
            return prefixHost.endsWith('.') &&
                    host.startsWith(prefixHost, ignoreCase = true) &&
                    host.all { it.isDigit() || it == '.' }
        }
    }

    /**
     * 宿主服务端下发的JSb设置
     */
    @SerializedName("jsb_prefix_list")
    val jsbPrefixList: List<String> = mutableListOf()

    @SerializedName("jsb_suffix_list")
    val jsbSuffixList: List<String> = mutableListOf()

    /**
     * 宿主服务端下发的webview设置
     */
    @SerializedName("webview_prefix_list")
    val webviewPrefixList: List<String> = mutableListOf()

    @SerializedName("webview_suffix_list")
    val webviewSuffixList: List<String> = mutableListOf()

    /**
     * 宿主服务端下发的主kernel的错误是否上报
     */
    @SerializedName("webview_only_monitor_main_error")
    var webviewOnlyMonitorMainError: Boolean = false
        /**
         * Set only when the settings payload is deserialized, and false when the key is absent or
         * the empty fallback object is used.
         */
        private set
}
