/*
 * Abstract base for parameter models, with paramNames empty unless a subclass overrides it. Its
 * companion holds internal readers that pull Int, Long and Boolean values out of an XBridgeMap,
 * matching the XBaseParamModel extension helpers case by case.
 */
package com.bytedance.ies.xbridge.model.params

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.XReadableType
import com.bytedance.ies.xbridge.optDouble
import com.bytedance.ies.xbridge.optInt

abstract class ParamsBase {

    open val paramNames: List<String>
        get() = emptyList()


    companion object {
        // Falls back to defaultValue when the key is absent or holds neither an Int nor a Number.
        // Number values are truncated, so 4.99 yields 4.
        internal fun getIntParam(params: XBridgeMap, name: String, defaultValue: Int): Int {
            var value: Int = defaultValue

            run {
                if (params.hasKey(name)) {
                    if (params.getValue(name).type == XReadableType.Int) {
                        value = params.optInt(name, defaultValue)
                    } else if (params.getValue(name).type == XReadableType.Number) {
                        value = params.optDouble(name, defaultValue.toDouble()).toInt()
                    }
                }
            }
            return value
        }

        // defaultValue is not used; a missing or non-numeric value yields null
        internal fun getLongParam(params: XBridgeMap, name: String, defaultValue: Long = 0L): Long? {
            var value: Long? = null

            run {
                // Int is widened to Long and Number is truncated by toLong, so 1.5 gives 1. Any
                // other type keeps value null.
                when (params.getValue(name).type) {
                    XReadableType.Int -> {
                        value = params.getInt(name).toLong()
                    }
                    XReadableType.Number -> {
                        value = params.getDouble(name).toLong()
                    }
                    else -> {}
                }
            }
            return value
        }

        internal fun getBooleanParam(params: XBridgeMap, name: String): Boolean? {
            var value: Boolean? = null

            run {
                // Any type other than Boolean, including a Number of 0 or 1, returns null.
                if (params.getValue(name).type == XReadableType.Boolean) {
                    value = params.getBoolean(name)
                }
            }
            return value
        }
    }
}
