/*
 * Hands out the Supplier<MemoryCacheParams> from ImagePipelineGlobalConfig.getMemoryCacheParams()
 * as a Function0, looking it up again on each invoke.
 */
package com.facebook.imagepipeline.executor

import com.facebook.common.internal.Supplier
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object MemoryCacheParamsSupplier : Function0<Supplier<MemoryCacheParams>> {
    override fun invoke(): Supplier<MemoryCacheParams> = ImagePipelineGlobalConfig.getMemoryCacheParams()
}
