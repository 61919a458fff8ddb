/*
 * Exposes ImagePipelineGlobalConfig.getFileCacheFactory() as a Function0, so it can be passed
 * wherever a no-argument lambda returning FileCacheFactory is expected.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.core.FileCacheFactory
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * It is fetched on each call.
 */
object FileCacheFactorySupplier : Function0<FileCacheFactory> {
    override fun invoke(): FileCacheFactory = ImagePipelineGlobalConfig.getFileCacheFactory()
}
