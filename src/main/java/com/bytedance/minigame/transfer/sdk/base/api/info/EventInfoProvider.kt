/*
 * Declares the device, app, user and A/B data that events can draw on, as JSON objects or as
 * string header maps.
 */
package com.bytedance.minigame.transfer.sdk.base.api.info

import com.bytedance.minigame.transfer.sdk.base.api.framework.services.LifecycleListener
import org.json.JSONObject

interface EventInfoProvider : LifecycleListener {
    /**
     * All getters here may return null except region and language.
     */
    fun getDeviceInfo(): JSONObject?
    fun getDeviceHeaders(): Map<String, String>?
    fun getAppInfo(): JSONObject?
    fun getAppHeaders(): Map<String, String>?
    fun getAbVersion(): String?
    fun getAbGroup(): String?
    fun getUserInfo(): JSONObject?
    fun getUserHeaders(): Map<String, String>?
    fun getRegion(): String
    fun getLanguage(): String
}
