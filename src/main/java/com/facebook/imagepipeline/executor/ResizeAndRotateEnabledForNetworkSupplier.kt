/*
 * Reads ImagePipelineGlobalConfig.getResizeAndRotateEnabledForNetwork() on each invoke and returns
 * its nullable Boolean unchanged.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object ResizeAndRotateEnabledForNetworkSupplier : Function0<Boolean?> {
    override fun invoke(): Boolean? {
        return ImagePipelineGlobalConfig.getResizeAndRotateEnabledForNetwork()
    }
}
