/*
 * Forwards ImagePipelineGlobalConfig.getCacheTrimStrategy() through a Function0. Nothing is
 * cached, so each invoke reflects the config's current strategy.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.cache.MemoryCache.CacheTrimStrategy
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object CacheTrimStrategySupplier : Function0<CacheTrimStrategy> {
    override fun invoke(): CacheTrimStrategy = ImagePipelineGlobalConfig.getCacheTrimStrategy()
}
