/*
 * Persists the apk info and the minigame extra as JSON under fixed keys of one SharedPrefsWrapper
 * repo, so both outlive the process. Each setter ignores empty objects. Each getter returns what
 * was last stored.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.apkinfo

import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.SharedPrefsWrapper
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import org.json.JSONObject

object ApkInfoCache {

    private const val REPO_NAME = "minigame_base_apk_info_cache"

    // cache key
    private const val KEY_APK_INFO = "cache_key_apk_info"
    /**
     * Both keys share REPO_NAME, so the two values are written and read independently of each
     * other.
     */
    private const val KEY_MINIGAME_EXTRA = "cache_key_minigame_extra"

    /**
     * Skips the write when the object is empty, so the previously stored value
     * survives.
     */
    fun setApkInfo(json: JSONObject) {
        if (JsonUtils.run { json.isNotEmpty }) {
            SharedPrefsWrapper.instance.putJsonRepo(REPO_NAME, KEY_APK_INFO, json)
        }
    }

    fun getApkInfo(): JSONObject {
        return SharedPrefsWrapper.instance.getJsonRepo(REPO_NAME, KEY_APK_INFO)
    }

    /**
     * Follows the same empty-skip rule as setApkInfo, so an empty extra never overwrites a stored
     * one.
     */
    fun setMinigameExtra(json: JSONObject) {
        if (JsonUtils.run { json.isNotEmpty }) {
            SharedPrefsWrapper.instance.putJsonRepo(REPO_NAME, KEY_MINIGAME_EXTRA, json)
        }
    }

    fun getMinigameExtra(): JSONObject {
        return SharedPrefsWrapper.instance.getJsonRepo(REPO_NAME, KEY_MINIGAME_EXTRA)
    }
}
