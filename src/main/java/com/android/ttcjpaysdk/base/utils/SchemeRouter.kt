/*
 * Opens payment pages from a scheme string and starts Lynx schema payments. openScheme2 parses the
 * URI, reads cj_page_type through getQueryParam, then hands off to openLynxScheme or openH5Scheme.
 * These rely on services registered with CJPayCallBackCenter or CJPayServiceManager and do nothing
 * when those are absent.
 */
package com.android.ttcjpaysdk.base.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.android.ttcjpaysdk.base.CJPayCallBackCenter
import com.android.ttcjpaysdk.base.PayHostInfo
import com.android.ttcjpaysdk.base.json.putSafely
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager
import com.android.ttcjpaysdk.base.service2.ICJPayH5Service
import com.android.ttcjpaysdk.base.service.bean.H5SchemeParamBuilder
import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.net.URLDecoder
import org.json.JSONObject

class SchemeRouter private constructor() {

    fun openScheme2(context: Context?, scheme: String?, hostInfo: PayHostInfo?) {
        val innerContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        try {
            // Uri.parse throws on null and getQueryParameter throws on an opaque URI; the catch
            // turns either into a silent no-op.
            val uri = Uri.parse(scheme)
            val type = getQueryParam(uri, "cj_page_type") ?: ""
            // For example, a scheme ending in ?cj_page_type=lynx goes to openLynxScheme; a missing
            // or other value goes to H5.
            if ("lynx" == type) {
                openLynxScheme(innerContext, scheme)
            } else {
                openH5Scheme(innerContext, scheme, hostInfo)
            }
        } catch (ignore: Exception) {
        }
    }

    private fun openLynxScheme(context: Context?, scheme: String?) {
        val innerContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        if (scheme == null) return
        // The Lynx scheme service is preferred; without it the scheme goes to the H5 scheme
        // service, and with neither it is dropped.
        if (CJPayCallBackCenter.getInstance().getLynxSchemeService() != null) {
            CJPayCallBackCenter.getInstance().getLynxSchemeService().openScheme(innerContext, scheme)
        } else if (CJPayCallBackCenter.getInstance().getH5SchemeService() != null) {
            CJPayCallBackCenter.getInstance().getH5SchemeService().openScheme(scheme)
        }
    }

    /**
     * Builds H5 start parameters from the context, the raw scheme as URL and hostInfo converted to
     * JSON; with no registered ICJPayH5Service nothing opens.
     */
    private fun openH5Scheme(context: Context?, scheme: String?, hostInfo: PayHostInfo?) {
        val innerContext = ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
        val service = ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance().getIService(ICJPayH5Service::class.java), ICJPayH5Service::class.java, "com.bytedance.minigame.transfer.plugin") as ICJPayH5Service?
        service?.startH5ByScheme(H5SchemeParamBuilder()
            .setContext(innerContext)
            .setUrl(scheme)
            .setHostInfo(PayHostInfo.toJson(hostInfo)))
    }

    /**
     * Returns an empty string, never null, when the key is absent or empty; otherwise the value is
     * passed through URLDecoder.decode.
     */
    private fun getQueryParam(uri: Uri, key: String): String {
        return if (TextUtils.isEmpty(ZeusTransformUtils.preCheckCast(uri.getQueryParameter(key), CharSequence::class.java, "com.bytedance.minigame.transfer.plugin") as CharSequence?)) {
            ""
        } else {
            URLDecoder.decode(uri.getQueryParameter(key))
        }
    }

    fun payByLynxSchema(activity: Activity, schema: String, hostInfo: PayHostInfo?, callback: IGeneralPay.IGeneralPayCallback) {
        val innerActivity = ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity
        val copyCallback = ZeusTransformUtils.wrapperContextForParams(callback, IGeneralPay.IGeneralPayCallback::class.java, "com.bytedance.minigame.transfer.plugin") as IGeneralPay.IGeneralPayCallback
        val generalPay = CJPayCallBackCenter.getInstance().getGeneralPay()
        // With no general pay registered the call returns silently and the callback is never
        // invoked.
        if (generalPay != null) {
            // The schema goes into a one-key JSON object, e.g. {"schema":"<schema>"}, whose text
            // is the pay payload.
            val hashMap = JSONObject()
            hashMap.putSafely("schema", schema)
            generalPay.pay(innerActivity, hashMap.toString(), 98, "", "", "", "from_native", PayHostInfo.copy(hostInfo), copyCallback)
        }
    }

    companion object {
        val instance = SchemeRouter()
    }
}
