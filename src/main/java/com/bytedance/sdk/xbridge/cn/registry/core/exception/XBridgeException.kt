package com.bytedance.sdk.xbridge.cn.registry.core.exception

/**
 * Base exception for X-Bridge Core
 */
open class XBridgeException(message: String) : Exception(message)
