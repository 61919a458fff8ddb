package com.facebook.imagepipeline.executor

import com.facebook.common.f.o
import com.facebook.imagepipeline.config.x
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Expression-bodied delegate. Secondary cache params are read on every call.
 */
object SecondaryMemoryCacheParamsSupplier : Function0<o<x>> {
    override fun invoke(): o<x> = ImagePipelineGlobalConfig.getSecondaryMemoryCacheParams()
}
