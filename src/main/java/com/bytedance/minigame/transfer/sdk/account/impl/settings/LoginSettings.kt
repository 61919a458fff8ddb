/*
 * Holds the login URL prefix and suffix lists, read through their Gson field names, and exposes
 * one lazily built shared instance. Its first access fetches SettingsManager from the global
 * ServiceLocator, reads the value stored under the login key, and merges the built-in defaults
 * into both lists.
 */
package com.bytedance.minigame.transfer.sdk.account.impl.settings

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ListHelper
import com.bytedance.minigame.transfer.sdk.base.api.settings.SettingsManager
import com.google.gson.annotations.SerializedName

class LoginSettings {

    @SerializedName("access_token_url_prefix")
    val accessTokenUrlPrefix = mutableListOf<String>()

    @SerializedName("access_token_url_suffix")
    val accessTokenUrlSuffix = mutableListOf<String>()

    companion object {

        private const val SETTINGS_KEY = "login_settings"

        private val defaultUrlPrefixes = mutableListOf<String>().apply {
            add("https://stream.example")
            add("https://play.example")
        }
        private val defaultUrlSuffixes = mutableListOf<String>()

        // Kotlin's default lazy mode runs this once, so later settings changes are not reread.
        val instance: LoginSettings by lazy {
            val settingsManager = ServiceLocator.global.getService(SettingsManager::class.java)
            val settings = settingsManager?.getSettingsValue(
                SETTINGS_KEY,
                LoginSettings::class.java
            )
            // Use empty settings when the settings service or the stored value is missing
            val loginSettings = settings ?: LoginSettings()

            // Brings ListHelper's addAllIfAbsent extension into scope for both calls.
            with(ListHelper) {
                loginSettings.accessTokenUrlPrefix.addAllIfAbsent(defaultUrlPrefixes)
                loginSettings.accessTokenUrlSuffix.addAllIfAbsent(defaultUrlSuffixes)
            }
            return@lazy loginSettings
        }
    }
}
