/*
 * Reads data and type, posts them on EventBus as H5DataParams, and passes them to the host's
 * notification listener if one is set. It always answers success.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.event2.EventBus
import com.android.ttcjpaysdk.base.h5.params.H5DataParams
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * Notifies the kit's H5 pages and the host's notification listener (the H5 twin:
 * ttcjpay.sendNotification).
 */
class CJPayCallH5NotifyMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.callH5Notify"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        // optString gives "" for a missing key and the text form of any other value, so an object
        // sent as data arrives as its JSON string.
        val data = params.optString("data")
        val type = params.optString("type")
        EventBus.post(H5DataParams(data, type))
        CJPayCallBackCenter.getInstance().notificationListener?.onNotification(data, type)
        callback.success(mutableMapOf<String, Any>())
    }
}
