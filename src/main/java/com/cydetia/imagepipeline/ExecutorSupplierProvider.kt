/*
 * Gives the Fresco ExecutorSupplier held by IImagePipelineOutService, which supplies the executors
 * the pipeline runs its work on. invoke forwards to loadExecutorSupplier.
 */
package com.cydetia.imagepipeline

import com.facebook.imagepipeline.executor.ExecutorSupplier
import com.ss.android.ugc.aweme.framework.services.ServiceHub
import com.volcengine.zeus.transform.ZeusTransformUtils

object ExecutorSupplierProvider : Function0<ExecutorSupplier?> {
    override fun invoke(): ExecutorSupplier? {
        return loadExecutorSupplier()
    }

    /**
     * Each call repeats the ServiceHub lookup and returns null if no service is registered.
     */
    fun loadExecutorSupplier(): ExecutorSupplier? {
        return (ZeusTransformUtils.preCheckCast(ServiceHub.getInstance()
            .getService(IImagePipelineOutService::class.java), IImagePipelineOutService::class.java,
            "com.bytedance.minigame.transfer.plugin") as IImagePipelineOutService?)
            ?.executorSupplier
    }
}
