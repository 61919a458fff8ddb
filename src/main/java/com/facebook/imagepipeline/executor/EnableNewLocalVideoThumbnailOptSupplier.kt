/*
 * Reads ImagePipelineGlobalConfig.getEnableNewLocalVideoThumbnailOpt() on each invoke and returns
 * its nullable Boolean unchanged.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object EnableNewLocalVideoThumbnailOptSupplier : Function0<Boolean?> {
    override fun invoke(): Boolean? = ImagePipelineGlobalConfig.getEnableNewLocalVideoThumbnailOpt()
}
