/*
 * Sends users from the payment SDK to customer-service pages and reports popup analytics events.
 * Opening customer service goes through ForgetPassRouter with the host's app and merchant ids.
 * requestCustomerServiceLink posts to the gateway, reads a chat URL from the JSON reply and passes
 * it to startH5, which gets the H5 service from CJPayServiceManager. Popup show and click reports
 * both go through reportPopupEvent, which adds case, error and optional button fields to the
 * common event params before sending them to CJPayCallBackCenter.
 */
package com.android.ttcjpaysdk.base.ui.helper

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.widget.Toast
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient
import com.android.ttcjpaysdk.base.network.JsonCallback
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager
import com.android.ttcjpaysdk.base.service2.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.base.settings.h5.ForgetPassRouter
import com.android.ttcjpaysdk.base.utils.CJPayParamsUtils
import com.bytedance.minigame.transfer.plugin.R
import org.json.JSONObject

object CJPayCustomerServiceHelper {
    @JvmStatic
    fun openCustomerService(context: Context, hostInfo: PayHostInfo?) {
        // Passes an empty params string, so the route receives only the app and merchant ids.
        reportCustomerServiceEvent(context, hostInfo, "")
    }

    @JvmStatic
    private fun startH5(context: Context, url: String?, hostInfo: PayHostInfo?) {
        val iService = CJPayServiceManager.getInstance().getIService(ICJPayH5Service::class.java)
        // With no registered H5 service the call returns silently and no page opens.
        if (iService == null) return
        iService.startH5(H5ParamBuilder()
            .setContext(context)
            .setUrl(url)
            .setHostInfo(PayHostInfo.toJson(hostInfo)))
    }

    @JvmStatic
    fun reportCustomerServiceEvent(context: Context, hostInfo: PayHostInfo?, params: String) {
        // A null hostInfo still opens the route, with empty app and merchant ids.
        ForgetPassRouter.openForgetPass(
            if (hostInfo != null) hostInfo.appId else "",
            if (hostInfo != null) hostInfo.merchantId else "",
            context,
            params
        )
    }

    @JvmStatic
    fun reportPopupShow(case: String, code: String, desc: String, merchantId: String, appId: String) {
        // An empty button name is treated as absent by reportPopupEvent.
        reportPopupEvent("wallet_im_service_pop_imp", case, code, desc, clickButtonName = "", merchantId, appId)
    }

    @JvmStatic
    fun reportPopupClick(
        case: String, code: String, desc: String,
        button: String, merchantId: String, appId: String
    ) {
        reportPopupEvent(
            "wallet_im_service_pop_click", case, code, desc, button, merchantId, appId
        )
    }

    @JvmStatic
    private fun reportPopupEvent(
        event: String,
        popupName: String,
        errorCode: String,
        errorDesc: String,
        clickButtonName: String,
        merchantId: String,
        appId: String
    ) {
        val params = CJPayParamsUtils.buildEventParams(merchantId, appId)
        params.put("case", popupName)
        params.put("error_code", errorCode)
        params.put("error_message", errorDesc)
        // Leaving out button_name for an empty name is what separates show events from click
        // events in the payload.
        if (clickButtonName.isNotEmpty()) params.put("button_name", clickButtonName)
        CJPayCallBackCenter.getInstance().onEvent(event, params)
    }

    @JvmStatic
    fun openH5WithServiceParams(context: Context, jumpUrl: String, hostInfo: PayHostInfo?) {
        val uri = Uri.parse(jumpUrl)
        val builder = uri.buildUpon()
        // buildUpon keeps any existing query and appends both pairs after it. A URL that already
        // has a service parameter gets a second entry, not a replacement.
        builder.appendQueryParameter("service", "120")
        builder.appendQueryParameter("source", "sdk")
        startH5(context, builder.toString(), hostInfo)
    }

    @JvmStatic
    fun requestCustomerServiceLink(context: Context, hostInfo: PayHostInfo?) {
        // The method name appears in both the body params and the headers, and the method params
        // are an empty JSON object.
        val host = CJPayParamsUtils.getHost() + "/gateway-u/"
        val methodALogParams = JSONObject().toString()
        val params = CJPayParamsUtils.buildRequestParams("tp.customer.get_link_chat_url", methodALogParams, hostInfo?.appId, hostInfo?.merchantId)
        val headers = CJPayParamsUtils.buildRequestHeaders(host, "tp.customer.get_link_chat_url", HashMap<String, String>())
        CJPayNetworkClient.post(host, params, headers, object : JsonCallback {
            override fun onSuccess(data: JSONObject?) {
                val response = data?.optJSONObject("response")
                val sign = data?.optString("sign") ?: ""
                val code = response?.optString("code") ?: ""
                val msg = response?.optString("msg") ?: ""
                val url = response?.optString("link_chat_url") ?: ""
                // Only the code UM0000 with a non-empty link_chat_url opens a page. Any other code
                // is dropped without user feedback.
                if ("UM0000" == code) {
                    if (url.isNullOrEmpty()) return
                    // The reply can arrive after the screen closes, so the page opens only for a
                    // live Activity. A non-Activity context never opens it here.
                    if (context is Activity && !context.isFinishing) startH5(context, url, hostInfo)
                }
            }

            override fun onFailure(data: JSONObject?) {
                // A network failure shows a short error toast, again only for an Activity that is
                // not finishing.
                if (context is Activity && !context.isFinishing) Toast.makeText(context,
                    context.getString(R.string.cj_pay_network_error2), Toast.LENGTH_SHORT).show()
            }
        })
    }

    @JvmStatic
    fun getPopupHelper(): ButtonDialogBuilder.DialogSetup = ButtonDialogBuilder.getDialogSetup()

    @JvmStatic
    fun isNotCode13(code: Int): Boolean = code != 13
}
