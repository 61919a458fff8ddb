/*
 * Returns the bigImgSizeLimit Long from IImagePipelineOutService, or null when the lookup finds no
 * service.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object BigImgSizeLimitLambda: () -> Long? {
    override fun invoke(): Long? {
        // The lookup is repeated on each invoke.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.bigImgSizeLimit
    }
}
