package com.android.ttcjpaysdk.base.h5.xbridge.utils

import com.bytedance.ies.xbridge.u
import com.bytedance.ies.xbridge.z
import org.json.JSONObject

object ParamsJsonConverter {
    fun convert(params: z): JSONObject {
        // Any exception, including text that is not a JSON object, yields an empty JSONObject, so
        // callers need no try.
        return try {
            JSONObject(u.c(params))
        } catch(e: Exception){
            JSONObject()
        }
    }
}
