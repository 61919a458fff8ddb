package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.k.d_2
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Both null and an empty set are possible results, so callers should handle each case.
 */
object RequestListenersSupplier : Function0<Set<d_2>?> {
    override fun invoke(): Set<d_2>? {
        return ImagePipelineGlobalConfig.getRequestListeners()
    }
}
