package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.g.c_2
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * The decoder is looked up on each call, and this object holds no reference to it.
 */
object ImageDecoderSupplier : Function0<c_2> {
    override fun invoke(): c_2 = ImagePipelineGlobalConfig.getImageDecoder()
}
