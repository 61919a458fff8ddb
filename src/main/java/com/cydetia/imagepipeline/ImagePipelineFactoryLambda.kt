/*
 * Resolves IImagePipelineOutService on each call and returns its imagePipelineFactory, so callers
 * see whatever factory the service holds at that moment, or null.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ImagePipelineFactoryLambda: () -> ImagePipelineFactory? {
    override fun invoke(): ImagePipelineFactory? {
        // The cast is nullable, so an absent service yields null.
        val service = ZeusTransformUtils.preCheckCast(ServiceHub.getInstance().getService(IImagePipelineOutService::class.java),
            IImagePipelineOutService::class.java, "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?
        return service?.imagePipelineFactory
    }
}
