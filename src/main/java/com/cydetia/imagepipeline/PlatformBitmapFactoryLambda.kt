/*
 * Returns the PlatformBitmapFactory exposed by IImagePipelineOutService, resolving the service
 * again with ServiceHub on each call.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object PlatformBitmapFactoryLambda: () -> PlatformBitmapFactory? {
    override fun invoke(): PlatformBitmapFactory? {
        // If ServiceHub returns null, the cast and the safe call pass null straight back.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.platformBitmapFactory
    }
}
