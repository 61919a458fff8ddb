/*
 * Forwards ImagePipelineGlobalConfig.getDiskCacheConfig() through a Function0, re-reading the
 * config on every invoke.
 */
package com.facebook.imagepipeline.executor

import com.facebook.cache.disk.DiskCacheConfig
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object DiskCacheConfigSupplier : Function0<DiskCacheConfig> {
    override fun invoke(): DiskCacheConfig {
        return ImagePipelineGlobalConfig.getDiskCacheConfig()
    }
}
