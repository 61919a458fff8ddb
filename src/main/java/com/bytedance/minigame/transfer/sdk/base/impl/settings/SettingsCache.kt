/*
 * Persists settings as named JSON entries in one shared-preferences repository, so each top-level
 * settings key can be saved and read back on its own.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.settings

import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.SharedPrefsWrapper
import org.json.JSONObject

object SettingsCache {
    private const val REPO_NAME = "minigame_base_settings_cache"

    fun saveSettings(settingsName: String, settings: JSONObject) {
        SharedPrefsWrapper.instance.putJsonRepo(REPO_NAME, settingsName, settings)
    }

    fun getSettings(settingsName: String): JSONObject {
        return SharedPrefsWrapper.instance.getJsonRepo(REPO_NAME, settingsName)
    }
}
