/*
 * Exposes the FileCacheFactory from IImagePipelineOutService, found through ServiceHub, as a
 * Function0 whose invoke calls loadFileCacheFactory.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.core.FileCacheFactory
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object FileCacheFactoryProvider: Function0<FileCacheFactory?> {
    override fun invoke(): FileCacheFactory? {
        return loadFileCacheFactory();
    }

    /**
     * Because the lookup is repeated per call, the result follows whatever ServiceHub returns at
     * that moment; it is null when ServiceHub returns nothing.
     */
    fun loadFileCacheFactory(): FileCacheFactory? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.fileCacheFactory
    }
}
