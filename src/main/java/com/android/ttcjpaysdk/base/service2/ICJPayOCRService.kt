/*
 * Contract for camera OCR: both calls answer through a non-null ICJPayServiceRetCallBack; the
 * identity-card call also takes an integer compress size and extra JSON params, the bank-card call
 * a rule string.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity
import org.json.JSONObject

/** The OCR module: reads a bank card or an identity card with the camera. */
interface ICJPayOCRService : ICJPayService {
    fun startOCR(activity: Activity?, merchantId: String?, appId: String?, rule: String?, traceId: String?, ext: String?,
                 hostInfo: JSONObject?, callback: ICJPayServiceRetCallBack)

    fun startOCRForIdCard(activity: Activity?, merchantId: String?, appId: String?, compressSize: Int, traceId: String?,
                          params: JSONObject?, ext: String?, hostInfo: JSONObject?, callback: ICJPayServiceRetCallBack)
}
