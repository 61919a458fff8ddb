/*
 * Holds remote switches for the anti-cheat checks, read from the settings service under one key
 * and mapped onto this class by its Gson field names. Callers go through getConfig, which asks
 * SettingsManager on every call and falls back to a default instance when the service or the
 * stored value is absent. In the defaults every check is off and the payment keyword list holds
 * one entry.
 */
package com.bytedance.minigame.transfer.sdk.security.antihook

import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.google.gson.annotations.SerializedName

class AntiCPConfig {
    companion object {
        private const val ANTI_CP_CONFIG_KEY = "anti_cp_config"
        /**
         * Nothing is cached here, so each call asks SettingsManager again rather than reusing an
         * earlier result.
         */
        fun getConfig(): AntiCPConfig {
            return ServiceLocator.getService(
                SettingsManager::class.java
            )?.getSettingsValue(
                ANTI_CP_CONFIG_KEY,
                AntiCPConfig::class.java
            ) ?: AntiCPConfig()
        }
    }

    /**
     * common anti func
     */
    @SerializedName("hook_anti_enable")
    var hookAntiEnable: Boolean = false
    @SerializedName("pay_cheat_anti_enable")
    var payCheatAntiEnable: Boolean = false
    @SerializedName("apk_install_anti_enable")
    var apkInstallAntiEnable: Boolean = false

    @SerializedName("dy_open_sdk_anti_enable")
    var dyOpenSdkAntiEnable: Boolean = false

    /**
     * pay anti detail
     */
    @SerializedName("pay_suspicious_keywords")
    var paySuspiciousKeywords: List<String> = listOf("ttcjpaysdk")



    /**
     * Flags are printed under their JSON key names, while the keyword list keeps its property name
     * and is joined with commas, e.g. "a,b".
     */
    override fun toString(): String {
        return "AntiCPConfig(hook_anti_enable=$hookAntiEnable," +
                " pay_cheat_anti_enable=$payCheatAntiEnable," +
                " apk_install_anti_enable=$apkInstallAntiEnable," +
                " dy_open_sdk_anti_enable=$dyOpenSdkAntiEnable," +
                " paySuspiciousKeywords=${ paySuspiciousKeywords.joinToString(",") })"
    }
}
