/*
 * Singleton provider of the big-image bitmap memory cache parameters supplier, taken from the
 * bigImgBitmapMemoryCacheParamsSupplier of IImagePipelineOutService on every call.
 */
package com.cydetia.imagepipeline

import com.facebook.common.internal.Supplier
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object BigImgBitmapMemoryCacheParamsLambda: () -> Supplier<MemoryCacheParams>? {
    override fun invoke(): Supplier<MemoryCacheParams>? {
        // A missing service becomes null through the nullable cast, and the safe call then returns
        // null instead of throwing.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.bigImgBitmapMemoryCacheParamsSupplier
    }
}
