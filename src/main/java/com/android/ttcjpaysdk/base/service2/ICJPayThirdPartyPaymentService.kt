/*
 * Contract for paying through another app: payInfo is non-null, and outcomes come back through two
 * callbacks of ICJPayBasisPaymentService's nested types.
 */
package com.android.ttcjpaysdk.base.service2

import android.app.Activity
import org.json.JSONObject

/** The third-party payment module: pays through another app with the page's pay info. */
interface ICJPayThirdPartyPaymentService : ICJPayService {
    fun executePay(activity: Activity?, appId: String?, payInfo: JSONObject, callback: ICJPayBasisPaymentService.OnPayResultCallback,
                   resultCallback: ICJPayBasisPaymentService.OnResultCallback)
}
