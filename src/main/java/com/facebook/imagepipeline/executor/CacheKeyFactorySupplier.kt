package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.config.g
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Stateless delegate. Each invoke returns whatever global config currently holds.
 */
object CacheKeyFactorySupplier : Function0<g> {
    override fun invoke(): g = ImagePipelineGlobalConfig.getCacheKeyFactory()
}
