/*
 * Looks up the H5 module in CJPayServiceManager. It answers fail with a message when the module is
 * missing or the url is empty; otherwise it starts the page and answers success, echoing the url.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager
import com.android.ttcjpaysdk.base.service2.ICJPayH5Service
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/** Opens a page of the kit's H5 module at the url given, as ttcjpay.openPage does for "h5". */
class CJPayCallH5Method : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.callH5"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val h5 = CJPayServiceManager.getInstance().getIService(ICJPayH5Service::class.java)
        // optString gives "" for a missing url, so the isEmpty check covers absent and empty
        // alike.
        val url = params.optString("url")
        if (h5 == null) return callback.fail(mutableMapOf<String, Any>("msg" to "no h5 module"))
        if (url.isEmpty()) return callback.fail(mutableMapOf<String, Any>("msg" to "no url"))
        h5.startH5(H5ParamBuilder().setContext(context).setUrl(url))
        // Success is sent once startH5 returns; the module may still drop the request, as
        // CJPayH5Service does without a context.
        callback.success(mutableMapOf<String, Any>("url" to url))
    }
}
