/*
 * Starts a payment flow by turning a caller's pay info map into launch arguments for
 * DyPayEntranceActivity. The constructor wraps the activity and map through ZeusTransformUtils,
 * and init stores the result callback in the shared DyPayConfig. launch then clears cached events,
 * saves PayExtras built from the map, sets the pay type and starts the entrance activity with the
 * common parameters serialized as JSON. For outer payments, getCommonParams also adds a token
 * built from a copy of the original map.
 */
package com.ss.android.dypay.manager

import android.app.Activity
import android.content.pm.PackageManager
import com.ss.android.dypay.activity.DyPayEntranceActivity
import com.ss.android.dypay.api.IDyPayResultCallback
import com.ss.android.dypay.utils.EventTracker
import com.ss.android.dypay.utils.JsonUtil
import com.ss.android.dypay.utils.PayExtras
import com.volcengine.zeus.transform.ZeusTransformUtils
import java.net.URLEncoder

class DyPayLauncher(activity: Activity?,
                    payInfo: Map<String, String>,
                    resultCallback: IDyPayResultCallback?,
                    isShowLoading: Boolean,
                    isOuterBDPay: Boolean = false) {

    private val activity: Activity? = ZeusTransformUtils.wrapperContext2Activity(
            ZeusTransformUtils.wrapperContextForParams(activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?,
            "com.bytedance.minigame.transfer.plugin")
    @Suppress("UNCHECKED_CAST")
    private val payInfo: Map<String, String>? = ZeusTransformUtils.wrapperContextForParams(payInfo, Map::class.java, "com.bytedance.minigame.transfer.plugin") as Map<String, String>?
    private val isShowLoading: Boolean
    private val isOuterBDPay: Boolean
    /**
     * 拉起抖音支付的主入口
     */
    fun launch() {
        EventTracker.clearEventCache()
        PayExtras.save(buildParams())
        // pay_source is read from the caller's original map, so the "outer_bdpay" value that
        // getCommonParams writes into its copy never reaches setPayType; a missing key gives an
        // empty type.
        DyPayEntranceActivity.setPayType(payInfo?.let {
            ZeusTransformUtils.preCheckCast(it["pay_source"], String::class.java, "com.bytedance.minigame.transfer.plugin") as String?
        } ?: "")
        DyPayEntranceActivity.launchEntrance(this.activity, JsonUtil.mapToJson(getCommonParams()).toString(), isShowLoading)
    }

    init {
        this.isShowLoading = isShowLoading
        this.isOuterBDPay = isOuterBDPay
        // Writes the callback into the shared singleton, so building a second launcher replaces
        // the first one's callback even if the first was never launched.
        DyPayConfig.resultCallback = ZeusTransformUtils.wrapperContextForParams(resultCallback, IDyPayResultCallback::class.java, "com.bytedance.minigame.transfer.plugin") as IDyPayResultCallback?
    }

    private fun getCommonParams(): Map<String, String> {
        @Suppress("UNCHECKED_CAST")
        val params = payInfo?.toMutableMap()
                ?: return ZeusTransformUtils.preCheckCast(mutableMapOf<String, String>(), Map::class.java, "com.bytedance.minigame.transfer.plugin") as Map<String, String>

        if (isOuterBDPay) {
            // Any exception stops the remaining keys from being written, while keys already set
            // stay. For example, a missing "sign" makes URLEncoder.encode throw a
            // NullPointerException, which leaves mchid set but no token, pay_source or
            // dypay_version.
            try {
                params["mchid"] = ZeusTransformUtils.preCheckCast(params["partnerid"], String::class.java, "com.bytedance.minigame.transfer.plugin") as String? ?: ""
                params["token"] = getToken()
                params["pay_source"] = "outer_bdpay"
                params["dypay_version"] = "5"
            } catch (e: Exception) {
            }
        }

        // These three keys are added on every non-null path and overwrite any keys of the same
        // name from the caller's map.
        params["pkgName"] = getPackageName()
        params["appName"] = getAppName()
        params["appId"] = DyPayConfig.appId ?: ""
        return params
    }

    // 将 sign 做 urlencode 后与支付参数一起序列化为 token
    private fun getToken(): String {
        val params = payInfo?.toMutableMap() ?: return ""
        // The token holds only the caller's own keys, not the ones getCommonParams adds; a sign
        // such as "a+b=" becomes "a%2Bb%3D" before serialization.
        params["sign"] = URLEncoder.encode(ZeusTransformUtils.preCheckCast(params["sign"], String::class.java, "com.bytedance.minigame.transfer.plugin") as String?, "UTF-8")
        return JsonUtil.mapToJson(params).toString()
    }

    private fun buildParams(): PayExtras {
        var eventSelectedId = ""
        @Suppress("UNCHECKED_CAST")
        val extraAttr = ZeusTransformUtils.preCheckCast(mutableMapOf<String, String>(), Map::class.java, "com.bytedance.minigame.transfer.plugin") as MutableMap<String, String>
        var mchId = ""
        // With null pay info, PayExtras gets empty merchant and selected ids and no extra
        // attributes.
        if (payInfo != null) {
            mchId = ZeusTransformUtils.preCheckCast(payInfo["partnerid"], String::class.java, "com.bytedance.minigame.transfer.plugin") as String? ?: ""
            eventSelectedId = ZeusTransformUtils.preCheckCast(payInfo["appid"], String::class.java, "com.bytedance.minigame.transfer.plugin") as String? ?: ""
            extraAttr["outer_pkg_name"] = getPackageName()
            extraAttr["outer_app_name"] = getAppName()
            extraAttr["prepay_id"] = ZeusTransformUtils.preCheckCast(payInfo["prepayid"], String::class.java, "com.bytedance.minigame.transfer.plugin") as String? ?: ""
            extraAttr["outer_sdk_version"] = "0.0.2-alpha.36"
        }
        return PayExtras.create("outer_pay", eventSelectedId, mchId, extraAttr)
    }

    private fun getPackageName(): String {
        return activity?.getPackageName() ?: ""
    }

    /**
     * Returns an empty string when there is no activity, or when the lookup throws, for example
     * because the package name is not found.
     */
    private fun getAppName(): String {
        var applicationName = ""
        try {
            val packageManager = activity?.getPackageManager()
            if (packageManager != null) {
                applicationName = packageManager.getApplicationLabel(
                        packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)).toString()
            }
        } catch (e: Exception) {
        }
        return applicationName
    }
}
