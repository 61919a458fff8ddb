package com.bytedance.sdk.xbridge.annotation

/**
 * The name a page calls a bridge method by.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class XBridgeMethodName(val name: String)
