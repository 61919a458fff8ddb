/*
 * Returns useOptHeifBitmap from IImagePipelineOutService as a nullable Boolean, resolving the
 * service on each call.
 */
package com.cydetia.imagepipeline

import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object UseOptHeifBitmapLambda: () -> Boolean? {
    override fun invoke(): Boolean? {
        // Null signals that no service was returned.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.useOptHeifBitmap
    }
}
