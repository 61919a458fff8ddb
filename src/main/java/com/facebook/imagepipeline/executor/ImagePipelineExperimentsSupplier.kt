package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * The result is nullable. Type l has no import, so it lives in this package.
 */
object ImagePipelineExperimentsSupplier : Function0<l?> {
    override fun invoke(): l? = ImagePipelineGlobalConfig.getImagePipelineExperiments()
}
