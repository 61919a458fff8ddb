package com.facebook.imagepipeline.executor

import com.facebook.common.f.o
import com.facebook.imagepipeline.config.x
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Encoded memory cache params are looked up fresh on each invoke.
 */
object EncodedMemoryCacheParamsSupplier : Function0<o<x>> {
    override fun invoke(): o<x> = ImagePipelineGlobalConfig.getEncodedMemoryCacheParams()
}
