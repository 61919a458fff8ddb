/*
 * Declares a parameterless class annotation that stays visible at runtime.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BridgeService2
