/*
 * Reads ImagePipelineGlobalConfig.getEnablePrefetchImgCache() on each invoke, and a null result
 * reaches the caller as is.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object EnablePrefetchImgCacheSupplier : Function0<Boolean?> {
    override fun invoke(): Boolean? = ImagePipelineGlobalConfig.getEnablePrefetchImgCache()
}
