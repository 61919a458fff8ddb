/*
 * Reads ImagePipelineGlobalConfig.getHttpNetworkTimeout() on each invoke, and a null Int is
 * returned as is.
 */
package com.facebook.imagepipeline.executor

import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object HttpNetworkTimeoutSupplier : Function0<Int?> {
    override fun invoke(): Int? = ImagePipelineGlobalConfig.getHttpNetworkTimeout()
}
