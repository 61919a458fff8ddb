/*
 * Fetches the disk cache configuration from the IImagePipelineOutService in ServiceHub. The object
 * is a Function0 whose invoke just calls loadDiskCacheConfig.
 */
package com.cydetia.imagepipeline

import com.facebook.cache.disk.DiskCacheConfig
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object DiskCacheConfigProvider : Function0<DiskCacheConfig?> {
    override fun invoke(): DiskCacheConfig? {
        return loadDiskCacheConfig()
    }
    /**
     * Returns null if the service or its diskCacheConfig is null, and runs the lookup anew on each
     * call.
     */
    fun loadDiskCacheConfig(): DiskCacheConfig? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.diskCacheConfig
    }

}
