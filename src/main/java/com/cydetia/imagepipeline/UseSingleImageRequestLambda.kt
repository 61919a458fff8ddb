/*
 * Reads useSingleImageRequest from IImagePipelineOutService each time it runs, and yields null
 * when the lookup finds nothing.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object UseSingleImageRequestLambda: () -> Boolean? {
    override fun invoke(): Boolean? {
        // The nullable cast keeps a null lookup from throwing.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.useSingleImageRequest
    }
}
