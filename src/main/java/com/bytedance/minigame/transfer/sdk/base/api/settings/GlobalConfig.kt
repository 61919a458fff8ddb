/*
 * Holds user-facing error hint texts, read once from settings under a fixed key and then reused
 * for the life of the process.
 */
package com.bytedance.minigame.transfer.sdk.base.api.settings

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.google.gson.annotations.SerializedName

/**
 * 全局配置类，用于管理项目中的全局配置信息
 * 通过getInstance获取共享实例
 */
class GlobalConfig {

    /**
     * These initial texts are kept when no stored config is found.
     */
    @SerializedName("hint_network_error")
    private val hintNetworkError: String = "网络异常，请稍后重试"

    @SerializedName("hint_unknown_error")
    private val hintUnknownError: String = "服务异常，请稍后重试"

    /**
     * 获取网络错误提示
     */
    fun getNetworkErrorHint(): String = hintNetworkError

    /**
     * 获取未知错误提示
     */
    fun getUnknownErrorHint(): String = hintUnknownError

    /**
     * 伴生对象，处理单例和配置加载逻辑
     */
    companion object {

        private const val CONFIG_NAME = "minigame_global_config"

        // 首次访问时从设置中加载，未取到时使用默认配置
        private val loaded by lazy {
            val config = ServiceLocator.getService(
                SettingsManager::class.java
            )?.getSettingsValue(CONFIG_NAME, GlobalConfig::class.java)
            config ?: GlobalConfig()
        }

        /**
         * 获取GlobalConfig实例
         */
        fun getInstance(): GlobalConfig {
            return loaded
        }
    }
}
