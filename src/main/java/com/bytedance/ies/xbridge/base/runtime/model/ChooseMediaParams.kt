/*
 * Carries media-picker options that are fixed at construction: source list and type, count, size
 * and duration flags, camera position, crop and duration settings. It also has four mutable
 * fields, enabled, currentIndex, progress and paused, which start at false or 0 and are changed
 * after construction.
 */
package com.bytedance.ies.xbridge.base.runtime.model

/**
 * Defaults are one item, cameraType "front" stored as preferredCameraPosition, width and height
 * limits of 0, and no crop or duration config.
 */
class ChooseMediaParams(sourceList: List<String>?,
                        sourceType: String,
                        maxCount: Int = 1,
                        hasLongEdgeLimit: Boolean? = false,
                        hasDurationLimit: Boolean? = false,
                        cameraType: String = "front",
                        showCountNumber: Boolean = false,
                        widthLimit: Int = 0,
                        heightLimit: Int = 0,
                        imageCropOptions: ImageCropOptions? = null,
                        durationLimitConfig: DurationLimit? = null) {
    // media source list
    val sourceList: List<String>? = sourceList

    // select media file type
    val sourceType: String = sourceType

    // image max count
    val maxCount: Int = maxCount

    // determine if limit select
    val hasLongEdgeLimit: Boolean? = hasLongEdgeLimit
    /**
     * Nullable like hasLongEdgeLimit, and defaults to false.
     */
    val hasDurationLimit: Boolean? = hasDurationLimit

    // configure default camera position
    val preferredCameraPosition: String = cameraType

    // determine showCountNumber
    val showCountNumber: Boolean = showCountNumber

    // image pixel width
    val widthLimit: Int = widthLimit

    // image pixel height
    val heightLimit: Int = heightLimit

    val imageCropOptions: ImageCropOptions? = imageCropOptions

    val durationLimitConfig:DurationLimit? = durationLimitConfig

    var enabled: Boolean = false
    var currentIndex: Int = 0

    var progress: Int = 0

    var paused: Boolean = false
}
