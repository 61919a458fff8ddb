/*
 * Provides the prefetch-image bitmap memory cache parameters supplier, read from the
 * prefetchImgBitmapMemoryCacheParamsSupplier of IImagePipelineOutService each time it is invoked.
 */
package com.cydetia.imagepipeline

import com.facebook.common.internal.Supplier
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object PrefetchImgBitmapMemoryCacheParamsLambda: () -> Supplier<MemoryCacheParams>? {
    override fun invoke(): Supplier<MemoryCacheParams>? {
        // A null lookup survives the nullable cast, and the safe call then returns null rather
        // than throwing.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.prefetchImgBitmapMemoryCacheParamsSupplier
    }
}
