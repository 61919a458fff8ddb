/*
 * Forwards ImagePipelineGlobalConfig.getImageCacheStatsTracker() through a Function0, so each
 * invoke gets the tracker the config holds at that moment.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.cache.ImageCacheStatsTracker
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object ImageCacheStatsTrackerSupplier : Function0<ImageCacheStatsTracker> {
    override fun invoke(): ImageCacheStatsTracker = ImagePipelineGlobalConfig.getImageCacheStatsTracker()
}
