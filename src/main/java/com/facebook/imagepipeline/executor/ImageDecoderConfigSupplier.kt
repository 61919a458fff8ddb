/*
 * Forwards ImagePipelineGlobalConfig.getImageDecoderConfig() through a Function0, re-reading it on
 * each invoke rather than caching it.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.decoder.ImageDecoderConfig
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object ImageDecoderConfigSupplier : Function0<ImageDecoderConfig> {
    override fun invoke(): ImageDecoderConfig = ImagePipelineGlobalConfig.getImageDecoderConfig()
}
