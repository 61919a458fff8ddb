/*
 * Returns the memoryCacheParams supplier of IImagePipelineOutService; this object holds no state,
 * so each invoke goes back to ServiceHub.
 */
package com.cydetia.imagepipeline

import com.facebook.common.internal.Supplier
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object MemoryCacheParamsLambda: () -> Supplier<MemoryCacheParams>? {
    override fun invoke(): Supplier<MemoryCacheParams>? {
        // The safe call turns a missing service into a null supplier instead of an exception.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.memoryCacheParams
    }
}
