/*
 * Forwards ImagePipelineGlobalConfig.getImageTranscoderFactory() through a Function0, fetching it
 * anew on each invoke rather than caching it.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object ImageTranscoderFactorySupplier : Function0<ImageTranscoderFactory> {
    override fun invoke(): ImageTranscoderFactory = ImagePipelineGlobalConfig.getImageTranscoderFactory()
}
