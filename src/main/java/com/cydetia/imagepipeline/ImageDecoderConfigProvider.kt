/*
 * Fetches the ImageDecoderConfig from IImagePipelineOutService through ServiceHub. invoke forwards
 * to loadImageDecoderConfig, so the object fits a () -> ImageDecoderConfig? slot.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.decoder.ImageDecoderConfig
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ImageDecoderConfigProvider: Function0<ImageDecoderConfig?> {
    override fun invoke(): ImageDecoderConfig? {
        return loadImageDecoderConfig();
    }
    /**
     * A null result means no service was registered or it had no decoder config; nothing is kept
     * between calls.
     */
    fun loadImageDecoderConfig(): ImageDecoderConfig? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.imageDecoderConfig
    }

}
