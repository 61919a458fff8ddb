/*
 * Shared constant values for the upload flow: action names, endings for generated media file
 * names, a size cap, negative error codes and Chinese message texts.
 */
package com.bytedance.minigame.transfer.sdk.upload

object UploadConstants {
    const val ACTION_UPLOAD = "upload"

    /**
     * Names for the three acquisition actions, distinct from the integer ACTION_TYPE_TAKE and
     * ACTION_TYPE_PICK values in UploadInfo.
     */
    const val ACTION_TAKE = "take"
    const val ACTION_PICK = "pick"
    const val ACTION_CROP = "crop"

    const val VIDEO_FILE_SUFFIX = "_upload_video.mp4"
    const val PICTURE_FILE_SUFFIX = "_upload_picture.jpeg"

    /**
     * Evaluates to 20,971,520 at compile time, which fits in an Int.
     */
    const val MAX_FILE_SIZE = 20 * 1024 * 1024

    /**
     * Each failure kind gets its own negative value, from -1 down to -8, so no code repeats.
     */
    const val ERROR_CODE_CAMERA = -1
    const val ERROR_CODE_ALBUM = -2
    const val ERROR_CODE_CROP = -3
    const val ERROR_CODE_CANCEL = -4
    const val ERROR_CODE_CANCEL_UPLOAD = -5
    const val ERROR_CODE_DATA = -6
    const val ERROR_CODE_IMAGE_SIZE = -7
    const val ERROR_CODE_VIDEO_DURATION = -8

    /**
     * Plain strings with no link in code to the error codes above, so any pairing is left to the
     * callers.
     */
    const val MSG_CAMERA_START_FAILED = "启动相机失败"
    const val MSG_ALBUM_OPEN_FAILED = "拉起相册失败"
    const val MSG_CROP_START_FAILED = "启动裁剪失败"
    const val MSG_USER_CANCELLED = "用户取消"
    const val MSG_CAMERA_PERMISSION_DISABLED = "暂未开启相机权限，请开启后重试"
    const val MSG_USER_CANCELLED_UPLOAD = "用户取消上传"
    const val MSG_DATA_ERROR = "获取数据异常"
    const val MSG_IMAGE_TOO_SMALL = "图片过小，请重新选择"
    const val MSG_IMAGE_TOO_LARGE = "图片过大，请重新选择"
    const val MSG_IMAGE_SIZE_ERROR = "图片尺寸异常，请重新选择"
    const val MSG_VIDEO_TOO_SHORT = "视频过短，请重新选择"
    const val MSG_VIDEO_TOO_LONG = "视频过长，请重新选择"
    const val MSG_VIDEO_DURATION_ERROR = "视频时长异常，请重新选择"
    const val MSG_FILE_TOO_LARGE = "文件大小过大，请重新选择"
}
