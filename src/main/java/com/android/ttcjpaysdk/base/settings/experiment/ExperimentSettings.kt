/*
 * Reads experiment values from the settings JSON in SettingsManager and guards calls into the AB
 * setting library. getSettingValue converts a present key according to the requested class.
 * readSetting runs a setting lookup only through SettingCallGuard, which skips it when the
 * provider class cannot be loaded.
 */
package com.android.ttcjpaysdk.base.settings.experiment

import com.android.ttcjpaysdk.base.config.InfoJsonConverter
import com.android.ttcjpaysdk.base.config.Marker
import com.android.ttcjpaysdk.base.settings.SettingsManager
import com.bytedance.dataplatform.config.Setting
import com.bytedance.dataplatform.config.SettingInternal
import com.bytedance.dataplatform.config.setting

object ExperimentSettings {

    fun <T> getSettingValue(key: String, clazz: Class<T>, defaultValue: T): T {
        val settingsManager = SettingsManager.getInstance()
        if (settingsManager.getSettingsJson().has(key)) {
            return when (clazz) {
                String::class.java -> {
                    settingsManager.getSettingsJson().optString(key) as T
                }
                // Only primitive int and boolean classes match, so passing Integer::class.java or
                // any unlisted class returns defaultValue.
                Int::class.javaPrimitiveType -> {
                    settingsManager.getSettingsJson().optInt(key) as T
                }
                Boolean::class.javaPrimitiveType -> {
                    settingsManager.getSettingsJson().optBoolean(key) as T
                }
                Marker::class.java -> {
                    InfoJsonConverter.fromJson(settingsManager.getSettingsJson().optJSONObject(key), clazz) as T
                }
                else -> {
                    defaultValue
                }
            }
        }
        return defaultValue
    }

    fun isAbProviderAvailable(): Boolean {
        return try {
            Class.forName("com.bytedance.dataplatform.ABExtraProvider")
            true
        } catch (e: Exception) {
            false
        }
    }

    @JvmStatic
    fun readSetting(key: String) {
        SettingCallGuard.invokeGuarded {
            // The result is discarded. A null from setting trips the !!, and runCatching in the
            // guard turns that into null.
            setting<Any>(key, Any::class.java, Any(), (Setting as SettingInternal).isSticky())!!
        }
    }
}
