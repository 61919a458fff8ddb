/*
 * Exposes the service's CacheKeyFactory as a no-argument function, resolving
 * IImagePipelineOutService through ServiceHub on every call.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object CacheKeyFactoryLambda: () -> CacheKeyFactory? {
    override fun invoke(): CacheKeyFactory? {
        // Null from the lookup flows through to the return value.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.cacheKeyFactory
    }
}
