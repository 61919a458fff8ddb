/*
 * Hands out the MemoryCache.CacheTrimStrategy held by IImagePipelineOutService, looking the
 * service up again at each invoke and returning null when none is found.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.cache.MemoryCache
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object CacheTrimStrategyLambda: () -> MemoryCache.CacheTrimStrategy? {
    override fun invoke(): MemoryCache.CacheTrimStrategy? {
        // A non-null object of another type would fail the cast.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.cacheTrimStrategy
    }
}
