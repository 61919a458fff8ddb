/*
 * Forwards ImagePipelineGlobalConfig.getImageDecoder() through a Function0, re-reading it on each
 * invoke rather than caching it.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.decoder.ImageDecoder
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object ImageDecoderSupplier : Function0<ImageDecoder> {
    override fun invoke(): ImageDecoder = ImagePipelineGlobalConfig.getImageDecoder()
}
