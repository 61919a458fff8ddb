package com.facebook.imagepipeline.executor

import com.facebook.common.f.o
import com.facebook.imagepipeline.config.x
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Reads the animation cache params from global config on every call. Nothing is cached here.
 */
object AnimMemoryCacheParamsSupplier : Function0<o<x>> {
    override fun invoke(): o<x> {
        return ImagePipelineGlobalConfig.getAnimMemoryCacheParams()
    }
}
