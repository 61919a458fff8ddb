package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.d.i.a_2
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Returns the trim strategy currently held by global config, looked up on each call.
 */
object CacheTrimStrategySupplier : Function0<a_2> {
    override fun invoke(): a_2 = ImagePipelineGlobalConfig.getCacheTrimStrategy()
}
