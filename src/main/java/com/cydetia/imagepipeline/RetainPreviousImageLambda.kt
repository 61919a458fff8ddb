/*
 * Reads retainPreviousImage from IImagePipelineOutService at each call, giving null instead of
 * false when the service cannot be found.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object RetainPreviousImageLambda: () -> Boolean? {
    override fun invoke(): Boolean? {
        // No state is held between calls.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.retainPreviousImage
    }
}
