/*
 * Every call answers fail with the message "no fingerprint module", whatever the params, and
 * nothing else happens.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * Reports a finished fingerprint certification. Its fingerprint module is not in the tree, so it
 * answers fail.
 */
class CJPayFingerprintCertifyFinishMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.fingerprintCertifyFinish"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        // It fails inside dispatch itself, so the callback has its answer before dispatch returns.
        callback.fail(mutableMapOf<String, Any>("msg" to "no fingerprint module"))
    }
}
