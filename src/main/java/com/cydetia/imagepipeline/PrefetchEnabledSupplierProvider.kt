/*
 * Supplies a Fresco Supplier<Boolean> for whether prefetching is enabled, taken from
 * IImagePipelineOutService. invoke delegates to loadPrefetchEnabledSupplier.
 */
package com.cydetia.imagepipeline

import com.facebook.common.internal.Supplier
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object PrefetchEnabledSupplierProvider: Function0<Supplier<Boolean>?> {
    override fun invoke(): Supplier<Boolean>? {
        return loadPrefetchEnabledSupplier()
    }

    /**
     * Returns the supplier itself, so the flag is read only when get is called on it; the result
     * is null if the service is missing.
     */
    fun loadPrefetchEnabledSupplier(): Supplier<Boolean>? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.isPrefetchEnabledSupplier
    }
}
