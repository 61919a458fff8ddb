/*
 * Supplies the ImageDecoder from IImagePipelineOutService via ServiceHub. The object is a
 * Function0, and invoke just calls loadImageDecoder.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.decoder.ImageDecoder
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ImageDecoderProvider: Function0<ImageDecoder?> {
    override fun invoke(): ImageDecoder? {
        return loadImageDecoder();
    }

    /**
     * Each call does a fresh lookup and returns null when no service is available.
     */
    fun loadImageDecoder(): ImageDecoder? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.imageDecoder
    }

}
