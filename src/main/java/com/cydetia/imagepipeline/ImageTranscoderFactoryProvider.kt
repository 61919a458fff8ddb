/*
 * Provides the ImageTranscoderFactory from IImagePipelineOutService in ServiceHub, as a Function0
 * whose invoke calls loadImageTranscoderFactory.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ImageTranscoderFactoryProvider: Function0<ImageTranscoderFactory?> {
    override fun invoke(): ImageTranscoderFactory? {
        return loadImageTranscoderFactory();
    }

    /**
     * Looks the service up anew on every call, and a null service or factory gives null.
     * ImageTranscoderTypeProvider reads the transcoder type from the same service.
     */
    fun loadImageTranscoderFactory(): ImageTranscoderFactory? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.imageTranscoderFactory
    }
}
