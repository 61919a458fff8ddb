/*
 * Maps a permission string to localized title and content pairs read through ResourceHelper.
 * getHintText gives hint text and getGuideText gives guide text. The is*Permission predicates
 * classify the string. In each when, the first matching branch wins, and a permission matching
 * none of them yields "" to "".
 */
package com.bytedance.minigame.transfer.sdk.permission.settings

import android.Manifest
import android.os.Build
import com.bytedance.minigame.transfer.plugin.R
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ResourceHelper

internal object PermissionHintHelper {

    fun isCameraPermission(permission: String): Boolean {
        return Manifest.permission.CAMERA == permission
    }

    fun isAudioPermission(permission: String): Boolean {
        return Manifest.permission.RECORD_AUDIO == permission
    }

    fun isReadStoragePermission(permission: String): Boolean {
        return Manifest.permission.READ_EXTERNAL_STORAGE == permission
    }

    fun isWriteStoragePermission(permission: String): Boolean {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE == permission
    }

    /**
     * Matches READ_MEDIA_IMAGES, READ_MEDIA_AUDIO and READ_MEDIA_VIDEO only on API 33 or higher.
     * Below 33 it is false even for these strings, so they get empty hint and guide text there.
     */
    fun isMediaImagePermission(permission: String): Boolean {
        return Build.VERSION.SDK_INT >= 33 && (Manifest.permission.READ_MEDIA_IMAGES == permission || Manifest.permission.READ_MEDIA_AUDIO == permission || Manifest.permission.READ_MEDIA_VIDEO == permission)
    }

    /**
     * Groups legacy read storage, legacy write storage and the API 33 media permissions, so
     * getHintText returns the same storage hint for all of them.
     */
    fun isStoragePermission(permission: String): Boolean {
        return isReadStoragePermission(permission) || isWriteStoragePermission(permission) || isMediaImagePermission(permission)
    }

    /**
     * Returns title to content. For example, WRITE_EXTERNAL_STORAGE fails the camera and audio
     * checks, then passes isStoragePermission and gets the storage hint strings. An unlisted
     * permission such as ACCESS_FINE_LOCATION gets "" to "".
     */
    fun getHintText(permission: String) = when {
        isCameraPermission(permission) -> {
            ResourceHelper.getString(R.string.minigame_permission_string_camera_permission_hint_title) to
                    ResourceHelper.getString(R.string.minigame_permission_string_camera_permission_hint_content)
        }
        isAudioPermission(permission) -> {
            ResourceHelper.getString(R.string.minigame_permission_string_audio_permission_hint_title) to
                    ResourceHelper.getString(R.string.minigame_permission_string_audio_permission_hint_content)
        }
        isStoragePermission(permission) -> {
            ResourceHelper.getString(R.string.minigame_permission_string_storage_permission_hint_title) to
                    ResourceHelper.getString(R.string.minigame_permission_string_storage_permission_hint_content)
        }
        else -> "" to ""
    }

    /**
     * Unlike getHintText, splits storage into three cases: read storage gets the upload guide,
     * write storage gets the save guide, and every media permission, including audio and video,
     * gets the picture guide. Camera and audio are tested first.
     */
    fun getGuideText(permission: String) = when {
        isCameraPermission(permission) -> {
            ResourceHelper.getString(R.string.minigame_permission_string_camera_permission_guide_title) to
                    ResourceHelper.getString(R.string.minigame_permission_string_camera_permission_guide_content)
        }
        isAudioPermission(permission) -> {
            ResourceHelper.getString(R.string.minigame_permission_string_audio_permission_guide_title) to
                    ResourceHelper.getString(R.string.minigame_permission_string_audio_permission_guide_content)
        }
        isReadStoragePermission(permission) -> {
            ResourceHelper.getString(R.string.minigame_permission_string_storage_permission_upload_guide_title) to
                    ResourceHelper.getString(R.string.minigame_permission_string_storage_permission_upload_guide_content)
        }
        isWriteStoragePermission(permission) -> {
            ResourceHelper.getString(R.string.minigame_permission_string_storage_permission_save_guide_title) to
                    ResourceHelper.getString(R.string.minigame_permission_string_storage_permission_sava_guide_content)
        }
        isMediaImagePermission(permission) -> {
            ResourceHelper.getString(R.string.minigame_permission_string_storage_permission_picture_guide_title) to
                    ResourceHelper.getString(R.string.minigame_permission_string_storage_permission_picture_guide_content)
        }
        else -> "" to ""
    }
}
