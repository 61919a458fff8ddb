/*
 * Backs the bridge call ttcjpay.processBankCardOcr: dispatch looks up ICJPayOCRService in
 * CJPayServiceManager, fails when nothing is registered, and otherwise starts the OCR and answers
 * once startOCR reports a result.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager
import com.android.ttcjpaysdk.base.service2.ICJPayOCRService
import com.android.ttcjpaysdk.base.service2.ICJPayServiceRetCallBack
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * Reads a bank card through the kit's OCR module (the H5 twin: ttcjpay.ocr, type card); without the
 * module it answers fail.
 */
class CJPayProcessBankCardOcrMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.processBankCardOcr"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val ocr = CJPayServiceManager.getInstance().getIService(ICJPayOCRService::class.java)
        // getIService returns null for an unregistered service; the check comes before any param
        // is read, so a missing service fails fast.
        if (ocr == null) return callback.fail(mutableMapOf<String, Any>("msg" to "no ocr module"))
        // A context that is not an Activity is passed as null. Each param is read with optString,
        // so a missing key gives an empty string, and riskInfoParams, when it is an object,
        // arrives as its JSON text.
        ocr.startOCR(context as? Activity, params.optString("merchant_id"), params.optString("app_id"),
            params.optString("rule"), params.optString("track_base_param"), params.optString("riskInfoParams"), null,
            object : ICJPayServiceRetCallBack {
                // Only the result string is passed back, the data bytes are dropped, and every
                // result is reported through success.
                override fun onResult(result: String, data: ByteArray?) {
                    callback.success(mutableMapOf<String, Any>("result" to result))
                }
            })
    }
}
