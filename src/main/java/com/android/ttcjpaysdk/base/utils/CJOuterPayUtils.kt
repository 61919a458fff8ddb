/*
 * Starts an external pay SDK through reflection, so this module needs no compile-time link to it.
 * payWithExtra checks that params is JSON, reads track_info and show_loading from the optional
 * extra JSON, and then calls invokeDyPaySdk. invokeDyPaySdk builds the SDK object from an Activity
 * and wraps the given InvocationHandler in a proxy of the SDK's callback interface. Calls made on
 * that proxy reach the caller's handler. Both paths log errors and report a tracking event that
 * records whether the call succeeded or failed.
 */
package com.android.ttcjpaysdk.base.utils

import android.app.Activity

import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.json.putSafely
import com.android.ttcjpaysdk.base.log.CJPayLogger
import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

import org.json.JSONObject

object CJOuterPayUtils {
    fun pay(params: String?, payHostInfo: PayHostInfo?, callback: IH5PayCallback?) {
        this.payWithExtra(params, payHostInfo, callback, "")
    }

    fun payWithExtra(
        params: String?,
        payHostInfo: PayHostInfo?,
        callback: IH5PayCallback?,
        extra: String?
    ) {
        try {
            // throws if params is not valid JSON
            JSONObject(params)
            var needShowLoading = true
            val extraJson = if (extra != null && extra.isNotEmpty()) {
                JSONObject(extra)
            } else {
                null
            }
            if (extraJson != null) {
                val trackInfo = extraJson.optJSONObject("track_info")
                // Called whenever extra is present, even if track_info is absent and optJSONObject
                // returns null.
                CJPayCallBackCenter.getInstance().setTrackInfo(trackInfo)
                if (extraJson.has("show_loading")) {
                    // Only a value that resolves to 0 turns loading off; org.json's optInt also
                    // returns 0 for a value it cannot convert to a number, such as "abc".
                    val showLoading = extraJson.optInt("show_loading")
                    if (showLoading == 0) {
                        needShowLoading = false
                    }
                }
            }
            // If the host context is not an Activity, null is passed to the SDK constructor.
            invokeDyPaySdk(payHostInfo?.getContext() as? Activity, params, needShowLoading, H5PayCallbackHandler(callback))
        } catch (e: Exception) {
            CJPayLogger.error("CJOuterPayUtils", "exception, invalid params or extra", e)
            trackPayEvent("reflect_invoke_dypaysdk_fail")
        }
    }

    fun invokeDyPaySdk(
        activity: Activity?,
        paramsJson: String?,
        needShowLoading: Boolean,
        h5PayCallbackHandler: InvocationHandler
    ) {
        // Catching Throwable means that a missing SDK class, a missing method or an error thrown
        // inside pay is reported as a failure event instead of crashing.
        try {
            val clazz: Class<*> = Class.forName("com.ss.android.dypay.api.DyPay")
            val callbackInterface: Class<*> = Class.forName("com.ss.android.dypay.api.IDyPayResultCallback")
            val constructor = clazz.getConstructor(Activity::class.java)
            val dyPay = constructor.newInstance(activity)
            val method = clazz.getDeclaredMethod("pay", String::class.java, callbackInterface, Boolean::class.javaPrimitiveType)
            val invoke = Proxy.newProxyInstance(
                callbackInterface.classLoader, arrayOf(callbackInterface), h5PayCallbackHandler
            )
            method.invoke(dyPay, paramsJson, invoke, needShowLoading)
            // Sent once pay returns without throwing; it does not reflect the payment result,
            // which arrives through the proxy.
            trackPayEvent("reflect_invoke_dypaysdk_success")
        } catch (e: Throwable) {
            CJPayLogger.error("CJOuterPayUtils", "exception, call dypaysdk failed", e)
            trackPayEvent("reflect_invoke_dypaysdk_fail")
        }
    }

    private fun trackPayEvent(from: String) {
        val jsonObject = CJPayParamsUtils.buildTrackParams("", "")
        jsonObject.putSafely("from", from)
        CJPayCallBackCenter.getInstance().onEvent("wallet_cashier_outerpay_track_event", jsonObject)
    }
}
