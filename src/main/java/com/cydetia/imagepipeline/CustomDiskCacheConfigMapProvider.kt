/*
 * Hands out the String-keyed map of custom Fresco DiskCacheConfig entries that
 * IImagePipelineOutService exposes. invoke delegates to loadCustomDiskCacheConfigMap, so the
 * object works as a () -> HashMap?.
 */
package com.cydetia.imagepipeline

import com.facebook.cache.disk.DiskCacheConfig
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.util.HashMap

object CustomDiskCacheConfigMapProvider : Function0<HashMap<String, DiskCacheConfig>?> {
    override fun invoke(): HashMap<String, DiskCacheConfig>? {
        return loadCustomDiskCacheConfigMap()
    }

    /**
     * Nothing is cached here: every call repeats the ServiceHub lookup, and a missing service
     * gives null.
     */
    fun loadCustomDiskCacheConfigMap(): HashMap<String, DiskCacheConfig>? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.customImageDiskCacheConfigMap
    }
}
