/*
 * Forwards ImagePipelineGlobalConfig.getPlatformBitmapFactory() through a Function0, so each
 * invoke returns the factory the config holds at that moment.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object PlatformBitmapFactorySupplier : Function0<com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory> {
    override fun invoke(): com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory {
        return ImagePipelineGlobalConfig.getPlatformBitmapFactory()
    }
}
