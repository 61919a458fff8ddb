package com.bytedance.minigame.transfer.sdk.base.api.framework.annotations

/**
 * 方法参数标记注解
 */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.SOURCE)
annotation class ParamMarker
