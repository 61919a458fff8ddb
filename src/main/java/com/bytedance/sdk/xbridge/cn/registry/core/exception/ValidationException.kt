/*
 * Defines a message-only XBridgeException subtype that callers can catch on its own.
 */
package com.bytedance.sdk.xbridge.cn.registry.core.exception

class ValidationException(message: String) : XBridgeException(message)
