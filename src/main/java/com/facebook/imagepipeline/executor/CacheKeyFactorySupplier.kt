/*
 * Forwards ImagePipelineGlobalConfig.getCacheKeyFactory() through a Function0, so each invoke sees
 * whatever factory the config currently returns.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.cache.CacheKeyFactory
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object CacheKeyFactorySupplier : Function0<CacheKeyFactory> {
    override fun invoke(): CacheKeyFactory = ImagePipelineGlobalConfig.getCacheKeyFactory()
}
