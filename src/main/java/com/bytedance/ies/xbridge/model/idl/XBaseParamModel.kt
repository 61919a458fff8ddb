/*
 * Extension helpers read typed values out of an XBridgeMap for IDL param models. Numeric reads
 * accept both Int and Number entries, and a missing or mismatched entry yields a default or null.
 */
package com.bytedance.ies.xbridge.model.idl

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.XReadableType
import com.bytedance.ies.xbridge.optDouble
import com.bytedance.ies.xbridge.optInt

/**
 * The param model of an IDL method.
 */
interface XBaseParamModel : XBaseModel

/**
 * Returns defaultValue unless the key exists and holds an Int or a Number. A Number is truncated
 * toward zero, so 2.9 gives 2 and -2.9 gives -2.
 */
fun XBaseParamModel.getIntValue(params: XBridgeMap, name: String, defaultValue: Int): Int {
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
fun XBaseParamModel.getLongValue(params: XBridgeMap, name: String, defaultValue: Long = 0L): Long? {
    var value: Long? = null

    run {
        // Int entries are widened and Number entries truncated toward zero, so 3.7 gives 3. Any
        // other type leaves the result null.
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

fun XBaseParamModel.getBooleanValue(params: XBridgeMap, name: String): Boolean? {
    var value: Boolean? = null

    run {
        // Only a Boolean-typed entry is read. Any other type returns null rather than being
        // coerced.
        if (params.getValue(name).type == XReadableType.Boolean) {
            value = params.getBoolean(name)
        }
    }
    return value
}
