/*
 * Reports the service's isSplitMemCache flag as a nullable Boolean, with null when
 * IImagePipelineOutService cannot be found.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object IsSplitMemCacheLambda: () -> Boolean? {
    override fun invoke(): Boolean? {
        // No reference is kept between calls.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.isSplitMemCache
    }
}
