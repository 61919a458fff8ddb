/*
 * Forwards ImagePipelineGlobalConfig.getProgressiveJpegConfig() through a Function0 on each
 * invoke, and a null config is returned unchanged.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object ProgressiveJpegConfigSupplier : Function0<com.facebook.imagepipeline.decoder.ProgressiveJpegConfig?> {
    override fun invoke(): com.facebook.imagepipeline.decoder.ProgressiveJpegConfig? {
        return ImagePipelineGlobalConfig.getProgressiveJpegConfig()
    }
}
