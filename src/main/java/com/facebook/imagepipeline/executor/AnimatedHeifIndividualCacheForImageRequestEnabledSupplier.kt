/*
 * Wraps ImagePipelineGlobalConfig.getAnimatedHeifIndividualCacheForImageRequestEnabled() as a
 * Function0. It re-reads the value on each call and passes a possible null through unchanged.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object AnimatedHeifIndividualCacheForImageRequestEnabledSupplier : Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return ImagePipelineGlobalConfig.getAnimatedHeifIndividualCacheForImageRequestEnabled()
    }
}
