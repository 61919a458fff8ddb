/*
 * Passes ImagePipelineGlobalConfig.getAnimatedHeifIndividualCacheEnabled() through a Function0.
 * The Boolean may be null, so callers must handle that.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object AnimatedHeifIndividualCacheEnabledSupplier : Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return ImagePipelineGlobalConfig.getAnimatedHeifIndividualCacheEnabled()
    }
}
