package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

/**
 * It is read on each call.
 */
object ExecutorSupplierSupplier : Function0<ExecutorSupplier> {
    override fun invoke(): ExecutorSupplier = ImagePipelineGlobalConfig.getExecutorSupplier()
}
