/*
 * Forwards the set of RequestListener from ImagePipelineGlobalConfig on each invoke. The set may
 * be null, not just empty.
 */
package com.facebook.imagepipeline.executor

import com.facebook.imagepipeline.listener.RequestListener
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object RequestListenersSupplier : Function0<Set<RequestListener>?> {
    override fun invoke(): Set<RequestListener>? {
        return ImagePipelineGlobalConfig.getRequestListeners()
    }
}
