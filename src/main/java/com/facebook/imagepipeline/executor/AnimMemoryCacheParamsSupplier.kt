/*
 * Hands out the Supplier<MemoryCacheParams> from
 * ImagePipelineGlobalConfig.getAnimMemoryCacheParams() as a Function0, looking it up again on each
 * invoke instead of caching it.
 */
package com.facebook.imagepipeline.executor

import com.facebook.common.internal.Supplier
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object AnimMemoryCacheParamsSupplier : Function0<Supplier<MemoryCacheParams>> {
    override fun invoke(): Supplier<MemoryCacheParams> {
        return ImagePipelineGlobalConfig.getAnimMemoryCacheParams()
    }
}
