/*
 * Forwards ImagePipelineGlobalConfig.getPoolFactory() through a Function0, re-reading it on each
 * invoke rather than caching it.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.memory.PoolFactory
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object PoolFactorySupplier : Function0<PoolFactory> {
    override fun invoke(): PoolFactory {
        return ImagePipelineGlobalConfig.getPoolFactory()
    }
}
