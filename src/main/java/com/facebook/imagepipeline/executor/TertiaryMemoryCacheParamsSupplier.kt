package com.facebook.imagepipeline.executor

import com.facebook.common.f.o
import com.facebook.imagepipeline.config.x
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Tertiary cache params are read from global config each time this runs.
 */
object TertiaryMemoryCacheParamsSupplier : Function0<o<x>> {
    override fun invoke(): o<x> {
        return ImagePipelineGlobalConfig.getTertiaryMemoryCacheParams()
    }
}
