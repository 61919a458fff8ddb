/*
 * Holds one experiment setting. getValue looks the key up through a non-sticky ExperimentKey
 * inside SettingCallGuard.invokeGuarded, and returns defaultValue2 when that guarded call yields
 * null. The secondary constructors fill both defaults from ExperimentSettings.getSettingValue for
 * the same key and type.
 */
package com.android.ttcjpaysdk.base.settings.experiment

import com.bytedance.dataplatform.config.ExperimentKey

import java.lang.reflect.Type

data class CJPayExperimentValue<T>(
    val key: String,
    val type: Class<T>,
    val defaultValue1: T,
    val defaultValue2: T,
    val serverKey: String = ""
) {
    constructor(
        key: String,
        type: Class<T>,
        defaultValue: T
    ) : this(key, type,
        ExperimentSettings.getSettingValue(key, type, defaultValue),
        ExperimentSettings.getSettingValue(key, type, defaultValue)
    )

    constructor(
        key: String,
        serverKey: String,
        type: Class<T>,
        defaultValue: T
    ) : this(key, type,
        ExperimentSettings.getSettingValue(key, type, defaultValue),
        ExperimentSettings.getSettingValue(key, type, defaultValue),
        serverKey
    )

    fun getValue(sendFetch: Boolean = true): T {
        return SettingCallGuard.invokeGuarded {
            // sendFetch is passed straight to ExperimentKey.getValue, and defaultValue1 is the
            // default that ExperimentKey receives.
            ExperimentKey(key, type as Type, defaultValue1).setSticky(false).getValue(sendFetch)
        } ?: defaultValue2
    }
}
