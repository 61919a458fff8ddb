package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * Type f has no import, so it comes from this package. It is fetched on each call.
 */
object FileCacheFactorySupplier : Function0<f> {
    override fun invoke(): f = ImagePipelineGlobalConfig.getFileCacheFactory()
}
