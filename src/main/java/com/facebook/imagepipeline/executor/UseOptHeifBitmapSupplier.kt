/*
 * Reads ImagePipelineGlobalConfig.getUseOptHeifBitmap() on each invoke, and a null Boolean is
 * passed through unchanged.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object UseOptHeifBitmapSupplier: Function0<Boolean?>{
    override fun invoke(): Boolean? {
        return ImagePipelineGlobalConfig.getUseOptHeifBitmap()
    }
}
