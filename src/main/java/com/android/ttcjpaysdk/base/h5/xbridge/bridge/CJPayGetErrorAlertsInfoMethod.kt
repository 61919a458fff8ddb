/*
 * Backs the bridge call ttcjpay.getErrorAlertsInfo: dispatch always answers through callback.fail
 * with a fixed msg and never reads its context or params.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * The details of the error alerts the risk check raised. Its error-alert module is not in the tree,
 * so it answers fail.
 */
class CJPayGetErrorAlertsInfoMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.getErrorAlertsInfo"

    /**
     * ttcjpay.getErrorAlerts sends the same msg, so a caller that reads only msg cannot tell which
     * of the two calls refused.
     */
    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        callback.fail(mutableMapOf<String, Any>("msg" to "no error-alert module"))
    }
}
