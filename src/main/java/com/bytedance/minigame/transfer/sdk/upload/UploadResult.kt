/*
 * Outcome of one upload. Every field defaults to an empty string.
 */
package com.bytedance.minigame.transfer.sdk.upload

data class UploadResult(
    val mediaType: String = "",
    val uri: String = "",
    val oid: String = "",
    val localUrl: String = "",
    val localImg: String = ""
) {
    companion object {
        /**
         * mediaType uses "image" here, while UploadInfo.TYPE_PICTURE is "picture".
         */
        const val TYPE_IMAGE = "image"
        const val TYPE_VIDEO = "video"
    }
}
