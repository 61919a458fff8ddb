/*
 * Backs the bridge call ttcjpay.sendAppLogV3: dispatch forwards a named event and its params to
 * CJPayCallBackCenter.onEvent and answers with the event name.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * A v3 event (event and params) for the app log, through the host's observer (the H5 twin:
 * ttcjpay.sendLog).
 */
class CJPaySendAppLogV3Method : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.sendAppLogV3"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val event = params.optString("event")
        // A missing or empty event fails with no log sent, so onEvent never sees an empty name.
        if (event.isEmpty()) return callback.fail(mutableMapOf<String, Any>("msg" to "no event"))
        // optJSONObject gives null when params is absent or not an object, so onEvent can receive
        // a null params.
        CJPayCallBackCenter.getInstance().onEvent(event, params.optJSONObject("params"))
        callback.success(mutableMapOf<String, Any>("event" to event))
    }
}
