/*
 * Declares a runtime-retained marker annotation for classes, with no parameters.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BridgeModel
