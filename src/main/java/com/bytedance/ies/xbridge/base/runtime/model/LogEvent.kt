/*
 * Carries one log record with a required label and tag. Its refer, category, value and extra
 * strings, bridge context map and extras map are all optional and default to null.
 */
package com.bytedance.ies.xbridge.base.runtime.model

import com.bytedance.ies.xbridge.XBridgeMap

class LogEvent (val label: String,
                val tag: String,
                val refer: String? = null,
                val category: String? = null,
                val eventValue: String? = null,
                val eventExtra: String? = null,
                bridgeContext: XBridgeMap? = null,
                extras: Map<String, Any>? = null) {

    // XBridge上下文
    val bridgeContext: XBridgeMap? = bridgeContext

    // 其他额外信息
    val extras: Map<String, Any>? = extras
}
