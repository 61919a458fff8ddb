/*
 * Opens the forget-password flow for a merchant. openForgetPass is the public entry, and
 * routeForgetPass picks a scheme: the caller's if it is not blank, otherwise the configured
 * forgetpass_schema. openSchemeWithMerchant launches that scheme through the callback center's
 * scheme services. With no scheme, or when launching throws, the flow falls back to
 * openSetPassGuide, which loads the set-password guide page in the H5 container.
 */
package com.android.ttcjpaysdk.base.settings.h5

import android.content.Context
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager
import com.android.ttcjpaysdk.base.service2.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder
import com.android.ttcjpaysdk.base.settings.SettingsManager
import com.android.ttcjpaysdk.base.utils.CJPayParamsUtils

object ForgetPassRouter {
    private const val setPassGuidePath = "/usercenter/setpass/guide"

    private fun openSetPassGuide(appId: String, merchantId: String, context: Context?, suffix: String = "") {
        // The suffix is appended verbatim after app_id, so extra parameters must start with &. For
        // example, merchantId m1, appId a1 and an empty suffix give
        // <domain>/usercenter/setpass/guide?merchant_id=m1&app_id=a1.
        val url = "${CJPayParamsUtils.getCjPayH5Domain()}$setPassGuidePath?merchant_id=$merchantId&app_id=$appId$suffix"
        // If no H5 service is registered, getIService yields null and the safe call makes this a
        // no-op.
        CJPayServiceManager.getInstance().getIService(ICJPayH5Service::class.java)
            ?.startH5(
                H5ParamBuilder()
                    .setContext(context)
                    .setUrl(url)
                    .setHostInfo(PayHostInfo.toJson(PayHostInfo().apply {
                        this.merchantId = merchantId
                        this.appId = appId
                    }))
            )
    }

    private fun openSchemeWithMerchant(
        scheme: String,
        appId: String,
        merchantId: String,
        context: Context?,
        suffix: String = ""
    ) {
        // The suffix is not added here; it only reaches the H5 fallback.
        val fullSchema = "$scheme&merchant_id=$merchantId&app_id=$appId&caijing_disable_router_match=1"
        try {
            // The context-aware service is preferred and the legacy one gets no context. If
            // neither is set, nothing opens and no fallback runs.
            if (CJPayCallBackCenter.getInstance().schemeService != null) {
                CJPayCallBackCenter.getInstance().schemeService
                    .openScheme(
                        context,
                        fullSchema
                    )
            } else if (CJPayCallBackCenter.getInstance().legacySchemeService != null) {
                CJPayCallBackCenter.getInstance().legacySchemeService
                    .openScheme(fullSchema)
            }
        } catch (e: Exception) {
            openSetPassGuide(appId, merchantId, context, suffix)
        }
    }

    private fun routeForgetPass(appId: String, merchantId: String, context: Context?, suffix: String, schema: String?) {
        val forgetPassSchema = if (schema.isNullOrBlank()) { // 未传入时取设置中的 forgetpass_schema
            SettingsManager.getInstance().getForgetPassSettings()?.forgetpass_schema ?: ""
        } else { // 否则取schema用
            schema
        }
        if (forgetPassSchema.isNotBlank()) {
            openSchemeWithMerchant(forgetPassSchema, appId, merchantId, context, suffix)
        } else {
            openSetPassGuide(appId, merchantId, context, suffix)
        }
    }

    fun openForgetPass(appId: String?, merchantId: String?, context: Context?, suffix: String? = "", schema: String? = "") {
        // A null context drops the request silently, and null ids and suffix become empty strings.
        if (context != null) {
            routeForgetPass(appId.orEmpty(), merchantId.orEmpty(), context, suffix.orEmpty(), schema)
        }
    }
}
