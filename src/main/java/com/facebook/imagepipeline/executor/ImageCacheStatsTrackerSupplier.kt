package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.config.r
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * The stats tracker is returned straight from global config on every call.
 */
object ImageCacheStatsTrackerSupplier : Function0<r> {
    override fun invoke(): r = ImagePipelineGlobalConfig.getImageCacheStatsTracker()
}
