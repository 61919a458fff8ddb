package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.o.c_2
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * The transcoder factory is read from global config again on every invoke.
 */
object ImageTranscoderFactorySupplier : Function0<c_2> {
    override fun invoke(): c_2 = ImagePipelineGlobalConfig.getImageTranscoderFactory()
}
