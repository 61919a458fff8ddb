/*
 * Backs the bridge call ttcjpay.getParamsBox: dispatch fills a new PayHostInfo from the params,
 * serializes it with PayHostInfo.toJson and always answers through success.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.h5.utils.JsonMapUtils
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * The host info that the kit hands its pages, for the page's merchant and app, with the risk info
 * that the params carry.
 */
class CJPayGetParamsBoxMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.getParamsBox"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        // A new PayHostInfo is made on every call, so nothing from an earlier call leaks into this
        // reply.
        val hostInfo = PayHostInfo()
        hostInfo.merchantId = params.optString("merchant_id")
        hostInfo.appId = params.optString("app_id")
        // A missing riskInfoParams, or one that is not an object, becomes an empty object, so
        // updateRiskInfoAndChannel always gets a map, possibly an empty one.
        val riskInfo = params.optJSONObject("riskInfoParams") ?: JSONObject()
        hostInfo.updateRiskInfoAndChannel(JsonMapUtils.toStringMap(riskInfo))
        callback.success(mutableMapOf<String, Any>("params_box" to PayHostInfo.toJson(hostInfo)))
    }
}
