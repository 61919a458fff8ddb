/*
 * Backs the bridge call ttcjpay.getAntiFraudContent: every call, whatever its params, is answered
 * through callback.fail with one fixed msg.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * The content of the anti-fraud check. Its anti-fraud module is not in the tree, so it answers
 * fail.
 */
class CJPayGetAntiFraudContentMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.getAntiFraudContent"

    /**
     * Nothing is read from params, so a malformed or empty request gets the same fail as a
     * well-formed one.
     */
    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        callback.fail(mutableMapOf<String, Any>("msg" to "no anti-fraud module"))
    }
}
