/*
 * Hands out the ImagePipelineExperiments object that IImagePipelineOutService carries, reached
 * through ServiceHub. invoke forwards to loadImagePipelineExperiments.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.core.ImagePipelineExperiments
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ImagePipelineExperimentsProvider: Function0<ImagePipelineExperiments?> {
    override fun invoke(): ImagePipelineExperiments? {
        return loadImagePipelineExperiments();
    }

    /**
     * The service goes through ZeusTransformUtils.preCheckCast with the plugin tag and then a
     * nullable cast; a null service makes the whole chain return null.
     */
    fun loadImagePipelineExperiments(): ImagePipelineExperiments? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.imagePipelineExperiments
    }

}
