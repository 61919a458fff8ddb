/*
 * Provides the Fresco ImageCacheStatsTracker held by IImagePipelineOutService, so cache events can
 * be reported to it. invoke delegates to loadImageCacheStatsTracker.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.cache.ImageCacheStatsTracker
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ImageCacheStatsTrackerProvider : Function0<ImageCacheStatsTracker?> {
    override fun invoke(): ImageCacheStatsTracker? {
        return loadImageCacheStatsTracker()
    }

    /**
     * The service is fetched from ServiceHub on every call, and a missing service yields null.
     */
    fun loadImageCacheStatsTracker(): ImageCacheStatsTracker? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.imageCacheStatsTracker
    }
}
