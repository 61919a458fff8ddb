/*
 * Supplies the Bitmap.Config from ImagePipelineGlobalConfig as a Function0, read fresh on every
 * invoke.
 */
package com.facebook.imagepipeline.executor

import android.graphics.Bitmap
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object BitmapConfigSupplier : Function0<Bitmap.Config> {
    override fun invoke(): Bitmap.Config = ImagePipelineGlobalConfig.getBitmapConfig()
}
