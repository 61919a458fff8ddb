/*
 * A function object that fetches IImagePipelineOutService on each call and hands back its
 * animMemoryCacheParams supplier, or null when there is no service.
 */
package com.cydetia.imagepipeline

import com.facebook.common.internal.Supplier
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object AnimMemoryCacheParamsLambda: () -> Supplier<MemoryCacheParams>? {
    override fun invoke(): Supplier<MemoryCacheParams>? {
        // A null lookup result passes the nullable cast as null.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.animMemoryCacheParams
    }
}
