/*
 * Reads ImagePipelineGlobalConfig.getImageTranscoderType() on each invoke, and a null Int is
 * returned as is.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object ImageTranscoderTypeSupplier : Function0<Int?> {
    override fun invoke(): Int? = ImagePipelineGlobalConfig.getImageTranscoderType()
}
