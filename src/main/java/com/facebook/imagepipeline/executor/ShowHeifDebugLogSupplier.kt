/*
 * Reads ImagePipelineGlobalConfig.getShowHeifDebugLog() on each invoke, and a null Boolean is
 * passed through unchanged.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object ShowHeifDebugLogSupplier : Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return ImagePipelineGlobalConfig.getShowHeifDebugLog()
    }
}
