package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.g.d_2
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Returns the non-null decoder config from global config each time it is invoked.
 */
object ImageDecoderConfigSupplier : Function0<d_2> {
    override fun invoke(): d_2 = ImagePipelineGlobalConfig.getImageDecoderConfig()
}
