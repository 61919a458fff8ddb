package com.facebook.imagepipeline.executor

import com.facebook.common.f.o
import com.facebook.imagepipeline.config.x
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Main memory cache params are read from global config again on each invoke.
 */
object MemoryCacheParamsSupplier : Function0<o<x>> {
    override fun invoke(): o<x> = ImagePipelineGlobalConfig.getMemoryCacheParams()
}
