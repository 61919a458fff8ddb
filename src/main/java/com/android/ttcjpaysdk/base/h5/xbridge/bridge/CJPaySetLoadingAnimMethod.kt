/*
 * Backs the bridge call ttcjpay.setLoadingAnim: dispatch reads one flag and either shows
 * LoadingManager's dialog over the context or hides it, then always answers through success.
 */
package com.android.ttcjpaysdk.base.h5.xbridge.bridge

import android.content.Context
import com.android.ttcjpaysdk.base.h5.xbridge.base.BaseXBridgeMethod
import com.android.ttcjpaysdk.base.ui.helper.LoadingManager
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayXBridgeCallback
import org.json.JSONObject

/**
 * Shows (show_loading 1) or hides the kit's loading over the container's page (the H5 twins:
 * ttcjpay.showLoading, hideLoading).
 */
class CJPaySetLoadingAnimMethod : BaseXBridgeMethod() {
    override val name: String = "ttcjpay.setLoadingAnim"

    override fun dispatch(context: Context, params: JSONObject, callback: ICJPayXBridgeCallback) {
        // Only the value 1 shows the dialog; a missing key reads as 0, so it hides, as do 2 or any
        // other number.
        val show = params.optInt("show_loading") == 1
        if (show) LoadingManager.showLoadingDialog(context) else LoadingManager.hideLoading()
        callback.success(mutableMapOf<String, Any>("show_loading" to show))
    }
}
