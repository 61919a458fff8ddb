/*
 * Maps an access string to an IDLXBridgeMethod.Access value: "protected" and "protect" both give
 * PROTECT, and null or any unrecognised string falls back to PUBLIC.
 */
package com.bytedance.sdk.xbridge.cn.auth

import com.bytedance.sdk.xbridge.cn.registry.core.IDLXBridgeMethod

object AccessParser {

    @JvmStatic
    fun parseAccess(str: String?): IDLXBridgeMethod.Access {
        return when (str) {
            "public" -> IDLXBridgeMethod.Access.PUBLIC
            "secure" -> IDLXBridgeMethod.Access.SECURE
            "protected" -> IDLXBridgeMethod.Access.PROTECT
            "private" -> IDLXBridgeMethod.Access.PRIVATE
            "protect" -> IDLXBridgeMethod.Access.PROTECT
            else -> IDLXBridgeMethod.Access.PUBLIC
        }
    }
}
