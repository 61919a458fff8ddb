/*
 * Returns the Supplier<Boolean> from ImagePipelineGlobalConfig.getIsPrefetchEnabledSupplier()
 * itself, not its value, so callers must call get() to read the flag.
 */
package com.facebook.imagepipeline.executor

import com.facebook.common.internal.Supplier
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object PrefetchEnabledSupplier : Function0<Supplier<Boolean>> {
    override fun invoke(): Supplier<Boolean> {
        return ImagePipelineGlobalConfig.getIsPrefetchEnabledSupplier()
    }
}
