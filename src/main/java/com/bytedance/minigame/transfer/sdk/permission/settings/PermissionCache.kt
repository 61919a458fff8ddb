/*
 * Keeps per-permission state in the SharedPrefsWrapper repository minigame_permission_cache. The
 * grant time in milliseconds is stored under the permission name. The hinted flag is stored under
 * minigame_permission_hint_ plus that name.
 */
package com.bytedance.minigame.transfer.sdk.permission.settings

import com.bytedance.minigame.transfer.sdk.base.api.framework.prefs.SharedPrefsWrapper

object PermissionCache {

    private const val CACHE_NAME = "minigame_permission_cache"
    private const val HINT_KEY_PREFIX = "minigame_permission_hint_"

    fun recordGranted(permission: String) {
        SharedPrefsWrapper.instance.putLongRepo(CACHE_NAME, permission, System.currentTimeMillis())
    }

    fun getRecordedTime(permission: String): Long {
        return SharedPrefsWrapper.instance.getLongRepo(CACHE_NAME, permission, 0L)
    }

    /**
     * A missing entry reads as 0L and counts as not recorded. Any stored time above zero, such as
     * the one recordGranted writes, counts as recorded.
     */
    fun wasRecorded(permission: String): Boolean {
        return getRecordedTime(permission) > 0L
    }

    fun markHinted(permission: String) {
        SharedPrefsWrapper.instance.putBooleanRepo(CACHE_NAME, HINT_KEY_PREFIX + permission, true)
    }

    fun isHinted(permission: String): Boolean {
        return SharedPrefsWrapper.instance.getBooleanRepo(CACHE_NAME, HINT_KEY_PREFIX + permission, false)
    }
}
