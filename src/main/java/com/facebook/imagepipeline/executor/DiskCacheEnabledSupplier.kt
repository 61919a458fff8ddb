/*
 * Reads ImagePipelineGlobalConfig.getDiskCacheEnabled() on each invoke, and null is passed through
 * unchanged.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object DiskCacheEnabledSupplier : Function0<Boolean?> {
    override fun invoke(): Boolean? = ImagePipelineGlobalConfig.getDiskCacheEnabled()
}
