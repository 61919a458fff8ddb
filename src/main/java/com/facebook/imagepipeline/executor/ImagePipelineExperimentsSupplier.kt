/*
 * Exposes ImagePipelineGlobalConfig.getImagePipelineExperiments() as a Function0 that can be used
 * wherever a no-argument lambda is expected, re-reading it on every invoke.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.core.ImagePipelineExperiments
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * The result is nullable.
 */
object ImagePipelineExperimentsSupplier : Function0<ImagePipelineExperiments?> {
    override fun invoke(): ImagePipelineExperiments? = ImagePipelineGlobalConfig.getImagePipelineExperiments()
}
