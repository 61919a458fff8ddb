/*
 * Backs the bridge call ttcjpay.outerPay: dispatch hands the params and extra strings and a
 * PayHostInfo to CJOuterPayUtils.payWithExtra, and answers when that call reports back.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.base.utils.CJOuterPayUtils
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback
import org.json.JSONObject

/**
 * Pays an order from outside the cashier through Douyin Pay (CJOuterPayUtils) and answers its
 * result code.
 */
class CJPayOuterPayMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.outerPay"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val hostInfo = PayHostInfo()
        // The host info carries only the context; merchant and app ids are not set here.
        hostInfo.setContext(context)
        // Every result goes through success with the code as given, so the caller must read code
        // to tell the outcomes apart; a null msg becomes an empty string.
        CJOuterPayUtils.payWithExtra(params.optString("params"), hostInfo, IH5PayCallback { code, msg ->
            callback.success(mutableMapOf<String, Any>("code" to code, "msg" to (msg ?: "")))
        }, params.optString("extra"))
    }
}
