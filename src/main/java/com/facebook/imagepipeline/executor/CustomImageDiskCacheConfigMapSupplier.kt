/*
 * Returns the String-keyed map of DiskCacheConfig from ImagePipelineGlobalConfig through a
 * Function0, fetched again on every invoke.
 */
package com.facebook.imagepipeline.executor

import com.facebook.cache.disk.DiskCacheConfig
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object CustomImageDiskCacheConfigMapSupplier : Function0<HashMap<String, DiskCacheConfig>> {
    override fun invoke(): HashMap<String, DiskCacheConfig> {
        return ImagePipelineGlobalConfig.getCustomImageDiskCacheConfigMap()
    }
}
