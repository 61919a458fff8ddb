/*
 * Reads ImagePipelineGlobalConfig.getEnableBigImgCache() on each invoke, and null is passed
 * through unchanged.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object EnableBigImgCacheSupplier : Function0<Boolean?> {
    override fun invoke(): Boolean? = ImagePipelineGlobalConfig.getEnableBigImgCache()
}
