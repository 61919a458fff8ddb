/*
 * Reads ImagePipelineGlobalConfig.getMemoryChunkType() on each invoke, and a null Int is passed
 * through unchanged.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object MemoryChunkTypeSupplier : Function0<Int?> {
    override fun invoke(): Int? {
        return ImagePipelineGlobalConfig.getMemoryChunkType()
    }
}
