/*
 * Supplies the Fresco Supplier of MemoryCacheParams for the encoded memory cache, taken from
 * IImagePipelineOutService. invoke forwards to loadEncodedMemoryCacheParams.
 */
package com.cydetia.imagepipeline

import com.facebook.common.internal.Supplier
import com.facebook.imagepipeline.cache.MemoryCacheParams
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object EncodedMemoryCacheParamsProvider: Function0<Supplier<MemoryCacheParams>?> {
    override fun invoke(): Supplier<MemoryCacheParams>? {
        return loadEncodedMemoryCacheParams();
    }

    /**
     * Returns the service's Supplier rather than the params, so the params come from calling get
     * on it later; the result is null if the service is missing.
     */
    fun loadEncodedMemoryCacheParams(): Supplier<MemoryCacheParams>? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.encodedMemoryCacheParams
    }

}
