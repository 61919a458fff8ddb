/*
 * Persists the last non-blank did, iid and ssid under separate keys in one SharedPrefsWrapper
 * repo, so callers can fall back to them when AppLog returns empty values. Each setter ignores
 * blank input, so an empty or whitespace-only value never overwrites a stored id.
 */
package com.bytedance.minigame.transfer.sdk.base.impl.applog

import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.SharedPrefsWrapper

/**
 * 当从 applog 获取的 id 为空时，从缓存中进行获取
 */
object ApplogIdCache {

    private const val REPO_NAME = "minigame_base_applog_id_cache"
    private const val DID_KEY = "applog_did"
    private const val IID_KEY = "applog_iid"
    private const val SSID_KEY = "applog_ssid"

    fun setDid(did: String) {
        if (did.isBlank()) {
            return
        }
        SharedPrefsWrapper.instance.putStringInRepo(REPO_NAME, DID_KEY, did)
    }

    fun getDid(): String {
        // Returns whatever the repo holds for the key, with no check here for a missing entry.
        return SharedPrefsWrapper.instance.getStringRepo(REPO_NAME, DID_KEY)
    }

    fun setIid(iid: String) {
        if (iid.isBlank()) {
            return
        }
        SharedPrefsWrapper.instance.putStringInRepo(REPO_NAME, IID_KEY, iid)
    }

    fun getIid(): String {
        return SharedPrefsWrapper.instance.getStringRepo(REPO_NAME, IID_KEY)
    }

    fun setSsid(ssid: String) {
        if (ssid.isBlank()) {
            return
        }
        SharedPrefsWrapper.instance.putStringInRepo(REPO_NAME, SSID_KEY, ssid)
    }

    fun getSsid(): String {
        return SharedPrefsWrapper.instance.getStringRepo(REPO_NAME, SSID_KEY)
    }

}
