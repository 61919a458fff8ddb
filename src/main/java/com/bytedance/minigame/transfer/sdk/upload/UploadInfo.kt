/*
 * Immutable request for one media upload: which media to get, how to get it, where to send it and
 * with which limits. Every property has a default, so callers set only what they need.
 */
package com.bytedance.minigame.transfer.sdk.upload

import org.json.JSONObject

/**
 * A new empty JSONObject is built for params on each construction that omits it. copy() derives
 * variants without changing the original.
 */
data class UploadInfo(
    val type: String = TYPE_PICTURE,
    val url: String = "",
    val params: JSONObject = JSONObject(),
    val actionType: Int = ACTION_TYPE_PICK,
    val useDocument: Boolean = false,
    val maxCount: Int = 1,
    val maxSize: Long = 0L,
    val useMultipart: Boolean = false,
    val deleteAfterUpload: Boolean = false,
    val deleteIfVideo: Boolean = true,
    val hideLoading: Boolean = false,
    val showProgress: Boolean = true,
    val loadingTitle: String = "",
    val loadingDesc: String = "",
    val disableEdit: Int = DISABLE_EDIT_NONE,
    val saveAlbum: Boolean = false,
    val maxLength: Int = 0,
    val minWidth: Int = 0,
    val minHeight: Int = 0,
    val maxWidth: Int = 0,
    val maxHeight: Int = 0,
    val aspectX: Int = 1,
    val aspectY: Int = 1,
    val minUploadDurationLimit: Int = 0,
    val maxUploadDurationLimit: Int = 0
) {
    /**
     * These are the values expected in type, actionType and disableEdit.
     */
    companion object {
        const val TYPE_PICTURE = "picture"
        const val TYPE_VIDEO = "video"

        /**
         * actionType defaults to ACTION_TYPE_PICK, which is 1.
         */
        const val ACTION_TYPE_TAKE = 0
        const val ACTION_TYPE_PICK = 1

        const val DISABLE_EDIT_NONE = 0
        const val DISABLE_EDIT_ALL = 1
    }
}
