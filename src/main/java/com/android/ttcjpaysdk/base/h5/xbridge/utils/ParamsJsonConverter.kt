/*
 * Converts bridge parameter maps to JSON, returning an empty object instead of throwing when
 * conversion fails.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.utils

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.logging.ParamsConverter
import org.json.JSONObject

object ParamsJsonConverter {
    fun convert(params: XBridgeMap): JSONObject {
        return try {
            ParamsConverter.toJson(params)
        } catch(e: Exception){
            JSONObject()
        }
    }
}
