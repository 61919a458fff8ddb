/*
 * Returns the ProgressiveJpegConfig of IImagePipelineOutService, resolving the service afresh on
 * each call and giving null when none is found.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ProgressiveJpegConfigLambda: () -> ProgressiveJpegConfig? {
    override fun invoke(): ProgressiveJpegConfig? {
        // The cast would throw only for a non-null object of the wrong type.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.progressiveJpegConfig
    }
}
