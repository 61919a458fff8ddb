package com.facebook.imagepipeline.executor

import com.facebook.common.f.o
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Each invoke reads the global config again, so later changes are picked up.
 */
object PrefetchEnabledSupplier : Function0<o<Boolean>> {
    override fun invoke(): o<Boolean> {
        return ImagePipelineGlobalConfig.getIsPrefetchEnabledSupplier()
    }
}
