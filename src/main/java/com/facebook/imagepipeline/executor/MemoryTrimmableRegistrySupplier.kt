/*
 * Forwards ImagePipelineGlobalConfig.getMemoryTrimmableRegistry() through a Function0, so each
 * invoke returns the registry the config holds at that moment.
 */
package com.facebook.imagepipeline.executor

import com.facebook.common.memory.MemoryTrimmableRegistry
import com.cydetia.imagepipeline.ImagePipelineGlobalConfig

object MemoryTrimmableRegistrySupplier : Function0<MemoryTrimmableRegistry> {
    override fun invoke(): MemoryTrimmableRegistry {
        return ImagePipelineGlobalConfig.getMemoryTrimmableRegistry()
    }
}
