/*
 * Backs the bridge call ttcjpay.invokeExternalH5: dispatch checks the url and the context, hands
 * both to H5Navigator.openPage as a scheme, then reports success.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.app.Activity
import android.content.Context
import com.android.ttcjpaysdk.base.h5.H5Navigator
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * Opens a page outside the kit at the url given, in the app that handles it (H5Navigator, as
 * ttcjpay.openPage does for a scheme).
 */
class CJPayInvokeExternalH5Method : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.invokeExternalH5"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        val url = params.optString("url")
        // The url check comes first: an empty or missing url fails even when the context is an
        // Activity.
        if (url.isEmpty()) return callback.fail(mutableMapOf<String, Any>("msg" to "no url"))
        if (context !is Activity) return callback.fail(mutableMapOf<String, Any>("msg" to "no activity"))
        H5Navigator.openPage(context, "scheme", url, null)
        // Success is sent as soon as openPage returns; it echoes the url and does not show whether
        // a page actually opened.
        callback.success(mutableMapOf<String, Any>("url" to url))
    }
}
