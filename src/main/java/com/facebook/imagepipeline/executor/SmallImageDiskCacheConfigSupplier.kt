/*
 * Forwards ImagePipelineGlobalConfig.getSmallImageDiskCacheConfig() through a Function0 on each
 * invoke, and a null DiskCacheConfig is returned unchanged.
 */
package com.facebook.imagepipeline.executor

import com.facebook.cache.disk.DiskCacheConfig
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object SmallImageDiskCacheConfigSupplier : Function0<DiskCacheConfig?> {
    override fun invoke(): DiskCacheConfig? {
        return ImagePipelineGlobalConfig.getSmallImageDiskCacheConfig()
    }
}
