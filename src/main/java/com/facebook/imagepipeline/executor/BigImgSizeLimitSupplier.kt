/*
 * Reads ImagePipelineGlobalConfig.getBigImgSizeLimit() on each invoke, and a null Long is returned
 * as is.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object BigImgSizeLimitSupplier : Function0<Long?> {
    override fun invoke(): Long? = ImagePipelineGlobalConfig.getBigImgSizeLimit()
}
