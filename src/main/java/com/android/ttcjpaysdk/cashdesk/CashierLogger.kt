/*
 * Builds analytics payloads for cashier events and passes each to CJPayCallBackCenter.onEvent,
 * usually starting from the common log params for a merchant and app id. Each reporter wraps its
 * JSON work in a try block, and all but reportIllegalDeepLink still send the event with whatever
 * was built before a failure. reportCashierBySdk also pushes the ids and service type into the
 * callback center and may rewrite the intent data it returns.
 */
package com.android.ttcjpaysdk.cashdesk

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.utils.CJPayParamsUtils
import org.json.JSONObject

/**
 * 收银台事件上报工具。
 */
object CashierLogger {

    /**
     * Unlike the other reporters, this one catches no exception.
     */
    fun reportEvent(eventName: String, merchantId: String?, appId: String?) {
        CJPayCallBackCenter.getInstance().onEvent(
            eventName,
            CJPayParamsUtils.getCommonLogParams(merchantId, appId)
        )
    }

    /** 收银台启动失败埋点 */
    fun reportImpFailure(errorCode: String, errorMessage: String) {
        // Starts empty, so if getCommonLogParams throws, the event is still sent with no fields.
        // If a later put throws, the common params already gathered are kept.
        var params = JSONObject()
        try {
            params = CJPayParamsUtils.getCommonLogParams("", "")
            params.put("error_code", errorCode)
            params.put("error_msg", errorMessage)
        } catch (e: Exception) { /* ignore */ }
        CJPayCallBackCenter.getInstance().onEvent("wallet_rd_cashier_imp_failed", params)
    }

    /** 异常埋点 */
    fun reportErrorEvent(eventName: String, errorCode: String, errorMessage: String) {
        // Only fixed fields are sent here; no common log params are added.
        val params = JSONObject()
        try {
            params.put("params_for_special", "tppp")
            params.put("error_code", errorCode)
            params.put("error_msg", errorMessage)
        } catch (e: Exception) { /* ignore */ }
        CJPayCallBackCenter.getInstance().onEvent(eventName, params)
    }

    /** 非法参数埋点 */
    fun reportIllegalParams() {
        val params = JSONObject()
        try {
            params.put("params_for_special", "tppp")
        } catch (e: Exception) { /* ignore */ }
        CJPayCallBackCenter.getInstance().onEvent("wallet_rd_illegal_execute_params", params)
    }

    /** 非法 DeepLink 埋点 */
    fun reportIllegalDeepLink(merchantId: String?, appId: String?, url: String?) {
        // The send is inside the try, so if building the params fails, no event is sent at all.
        try {
            val params = CJPayParamsUtils.getCommonLogParams(merchantId, appId).apply {
                put("url", url)
            }
            CJPayCallBackCenter.getInstance().onEvent("wallet_rd_h5_illegal_from_deep_link", params)
        } catch (e: Exception) { /* ignore */ }
    }

    /** 通过 SDK 拉起收银台埋点，返回处理后的 intentData */
    fun reportCashierBySdk(
        intentData: String?, payParams: String?, service: Int
    ): String? {
        // These defaults keep the event sendable: with null or empty intentData, app_id and
        // merchant_id read as empty strings from the empty track_info.
        var jsonObject = JSONObject()
        var trackInfoJsonObject = JSONObject()
        var propertyJSONObject = JSONObject()
        var mIntentData = intentData
        try {
            if (mIntentData != null && mIntentData.isNotEmpty()) {
                // Invalid JSON throws here and skips the setters and the rewrite. The original
                // intentData is then returned, and the event carries empty objects.
                jsonObject = JSONObject(mIntentData)
                trackInfoJsonObject = jsonObject.optJSONObject("track_info") ?: JSONObject()
            }
            val appId = trackInfoJsonObject.optString("app_id")
            val merchantId = trackInfoJsonObject.optString("merchant_id")
            CJPayCallBackCenter.getInstance().setAppId(appId)
            CJPayCallBackCenter.getInstance().setMerchantId(merchantId)
            CJPayCallBackCenter.getInstance().setServiceType(service.toString())

            // service 为 10 时从 track_info 中移除 app_id 和 merchant_id
            if (service == 10) {
                trackInfoJsonObject.remove("app_id")
                trackInfoJsonObject.remove("merchant_id")
                jsonObject.remove("track_info")
                jsonObject.put("track_info", trackInfoJsonObject)
                mIntentData = jsonObject.toString()
            }

            // This is built after the rewrite from ids read before it, so the property params
            // still carry the removed ids.
            propertyJSONObject = CJPayParamsUtils.getCommonLogParams(merchantId, appId)
            propertyJSONObject.put("service", service)
            propertyJSONObject.put("pay_params", payParams ?: "")
        } catch (e: Exception) { /* ignore */ }
        CJPayCallBackCenter.getInstance().onEvent(
            "wallet_cashier_by_sdk", propertyJSONObject, trackInfoJsonObject
        )
        return mIntentData
    }

    /** 风控弹窗曝光 */
    fun reportRiskWarnImp(trackInfo: String?, merchantId: String, appId: String) {
        // pre_method is added only after parsing succeeds. A parse failure leaves the common
        // params and an empty track_info.
        var propertyJSONObject = JSONObject()
        var trackInfoJson = JSONObject()
        try {
            propertyJSONObject = CJPayParamsUtils.getCommonLogParams(merchantId, appId)
            trackInfoJson = JSONObject(trackInfo).optJSONObject("track_info") ?: JSONObject()
            val payType = trackInfoJson.optString("pay_type")
            val primaryPayType = trackInfoJson.optString("primary_pay_type")
            propertyJSONObject.put("pre_method", mapPayType(payType, primaryPayType))
        } catch (e: Exception) { /* ignore */ }
        CJPayCallBackCenter.getInstance().onEvent(
            "wallet_cashier_riskwarn_pop_imp", propertyJSONObject, trackInfoJson
        )
    }

    /** 风控弹窗点击 */
    fun reportRiskWarnClick(trackInfo: String?, merchantId: String, appId: String, buttonDesc: String) {
        var propertyJSONObject = JSONObject()
        var trackInfoJson = JSONObject()
        try {
            propertyJSONObject = CJPayParamsUtils.getCommonLogParams(merchantId, appId)
            // This is put before trackInfo is parsed, so the button name survives a parse failure.
            propertyJSONObject.put("button_name", buttonDesc)
            trackInfoJson = JSONObject(trackInfo).optJSONObject("track_info") ?: JSONObject()
            val payType = trackInfoJson.optString("pay_type")
            val primaryPayType = trackInfoJson.optString("primary_pay_type")
            propertyJSONObject.put("pre_method", mapPayType(payType, primaryPayType))
        } catch (e: Exception) { /* ignore */ }
        CJPayCallBackCenter.getInstance().onEvent(
            "wallet_cashier_riskwarn_pop_click", propertyJSONObject, trackInfoJson
        )
    }

    /** 跟踪事件 */
    fun reportTrackEvent(event: String, params: String?, ext: String?) {
        var propertyJSONObject = JSONObject()
        var trackInfoJSONObject = JSONObject()
        var extraParamsJSONObject = JSONObject()
        try {
            propertyJSONObject = CJPayParamsUtils.getCommonLogParams("", "")
            if (!params.isNullOrEmpty()) {
                // params is parsed first, so it is kept even if ext fails later.
                extraParamsJSONObject = JSONObject(params)
            }
            if (!ext.isNullOrEmpty()) {
                // getJSONObject throws when track_info is missing, which leaves the track info
                // empty.
                trackInfoJSONObject = JSONObject(ext).getJSONObject("track_info")
            }
        } catch (e: Exception) { /* ignore */ }
        CJPayCallBackCenter.getInstance().onEvent(event, propertyJSONObject, trackInfoJSONObject, extraParamsJSONObject)
    }

    /**
     * Only "13" looks at primaryPayType: "13_4" gives Pre_Pay_Balance_Bankcard, and anything else
     * gives Pre_Pay_Balance_Newcard. Unknown values, including an absent pay_type read as "", map
     * to "".
     */
    private fun mapPayType(payType: String, primaryPayType: String): String = when (payType) {
        "1" -> "wx"
        "2" -> "alipay"
        "4" -> "Pre_Pay_BankCard"
        "5" -> "Pre_Pay_Balance"
        "8" -> "Pre_Pay_Credit"
        "12" -> "Pre_Pay_PayAfterUse"
        "13" -> if (primaryPayType == "13_4") "Pre_Pay_Balance_Bankcard" else "Pre_Pay_Balance_Newcard"
        "14" -> "Pre_Pay_SuperPay"
        else -> ""
    }
}
