/*
 * Answers fail when the tag is empty. Otherwise it forwards the fields to
 * EventLogger.sendEventV1WithExtra and answers success.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.ss.android.common.event.EventLogger
import org.json.JSONObject

/** A v1 event (tag, label, value, ext_value, ext_json) for the app log, as event_v1. */
class CJPayEventV1Method : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.eventV1"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val tag = params.optString("tag")
        if (tag.isEmpty()) return callback.fail(mutableMapOf<String, Any>("msg" to "no tag"))
        // optLong turns a missing value or ext_value into 0 and a missing label into "". A missing
        // or non-object ext_json becomes null.
        EventLogger.sendEventV1WithExtra(context, tag, params.optString("label"), params.optLong("value"),
            params.optLong("ext_value"), params.optJSONObject("ext_json"))
        callback.success(mutableMapOf<String, Any>())
    }
}
