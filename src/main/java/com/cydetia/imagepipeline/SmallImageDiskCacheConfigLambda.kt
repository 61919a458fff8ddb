/*
 * Hands back the DiskCacheConfig that IImagePipelineOutService exposes as
 * smallImageDiskCacheConfig, looking the service up again on every invoke.
 */
package com.cydetia.imagepipeline

import com.facebook.cache.disk.DiskCacheConfig
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object SmallImageDiskCacheConfigLambda: () -> DiskCacheConfig? {
    override fun invoke(): DiskCacheConfig? {
        // An absent service produces a null config.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.smallImageDiskCacheConfig
    }
}
