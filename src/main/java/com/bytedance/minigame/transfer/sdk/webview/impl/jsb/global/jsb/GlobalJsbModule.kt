/*
 * Answers bridge calls from web pages by checking whether a named bridge method exists, returning
 * network parameters, and describing the app, device and screen. Each handler wraps the incoming
 * handler into a context and replies once through that context. Replies use callbackSuccess, or
 * callbackParamsError for bad input. Services for the network bridge, account and event tracking
 * are looked up fresh on every call through ServiceLocator.optionalService. When a service is
 * absent, its fields fall back to an empty string or an empty object. The private networkTypeName
 * turns the library's network enum into short lowercase labels for getAppInfo.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.jsb.global.jsb

import android.app.Activity
import android.content.Context
import android.os.Build
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.AppInfoUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonObjectBuilder
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MapToJson
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.WindowInsetsHelper
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkBridge
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import com.bytedance.minigame.transfer.sdk.webview.impl.jsb.js2native.JsCallNativeManager
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

class GlobalJsbModule : JsbTypes {

    /**
     * Reads "method" with "" as the default. An empty value is answered with a params error, and
     * the method returns before any lookup. Otherwise it replies with isAvailable, taken from
     * whether JsCallNativeManager reports a handler by that name for the calling web view. For
     * example, {"method":"x.getAppInfo"} yields {"isAvailable":true} when that handler is
     * registered.
     */
    @JsbMethod(name = "x.canIUse")
    fun canIUse(
        handler: JsbHandler,
        data: JSONObject
    ) {
        val jsbContext = ZeusTransformUtils.wrapperContextForParams(handler, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin")
        val method = data.optString("method", "")
        if (ZeusTransformUtils.preCheckCast(method, CharSequence::class.java, "com.bytedance.minigame.transfer.plugin").isEmpty()) {
            jsbContext.callbackParamsError("method is empty")
            return
        }

        val result = JsonObjectBuilder {
            putValue("isAvailable", JsCallNativeManager.hasCallHandler(jsbContext.webView, method))
        }

        jsbContext.callbackSuccess(result)
    }


    /**
     * 获取网络服务提供的 API 公共参数
     */
    @JsbMethod(name = "x.getAPIParams")
    fun getAPIParams(handler: JsbHandler, data: JSONObject) {
        val jsbContext = ZeusTransformUtils.wrapperContextForParams(handler, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin")
        // This map starts empty and is handed to the network bridge's setCookies to be filled.
        // When no NetworkBridge service is available, the call is skipped and the page receives an
        // empty JSON object.
        val cookies = mutableMapOf<String, String>()
        ZeusTransformUtils.preCheckCast(
            ServiceLocator.optionalService(NetworkBridge::class.java),
            NetworkBridge::class.java, "com.bytedance.minigame.transfer.plugin"
        )?.setCookies(cookies)
        jsbContext.callbackSuccess(MapToJson.toJsonObject(cookies))
    }

    /**
     * 获取 App 信息
     */
    @JsbMethod(name = "x.getAppInfo")
    fun getAppInfo(handler: JsbHandler, data: JSONObject) {
        val jsbContext = ZeusTransformUtils.wrapperContextForParams(handler, JsbHandler::class.java, "com.bytedance.minigame.transfer.plugin")
        jsbContext.callbackSuccess(
            JsonObjectBuilder {
                // The account info is fetched once and reused for scene, host_aid and auth_aid. A
                // missing service or account makes all three empty strings.
                val accountInfo = ZeusTransformUtils.preCheckCast(ServiceLocator.optionalService(AccountService::class.java), AccountService::class.java, "com.bytedance.minigame.transfer.plugin")?.getAccountInfo()
                putValue("location", "app_game")
                putValue("launch_from", "app_game")
                putValue("scene", accountInfo?.scene ?: "")
                putValue("aid", "YOUR_APP_ID")
                // Both ids are converted to strings, so the page receives text rather than
                // numbers.
                putValue("host_aid", accountInfo?.hostAid?.toString() ?: "")
                putValue("auth_aid", accountInfo?.authAid?.toString() ?: "")
                putValue("appID", "YOUR_APP_ID")
                putValue("mpID", SdkContext.initConfig.appId) // 小程序的 ID
                // EventTracker is looked up separately here and again for deviceID. If the service
                // is absent, either field falls back to "".
                putValue(
                    "installID",
                    ZeusTransformUtils.preCheckCast(ServiceLocator.optionalService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin")?.getInstallId() ?: ""
                )
                putValue("appName", AppInfoUtils.getAppName(ZeusTransformUtils.preCheckCast(SdkContext.appContext, Context::class.java, "com.bytedance.minigame.transfer.plugin")))
                putValue("appVersion", AppInfoUtils.getVersionName(ZeusTransformUtils.preCheckCast(SdkContext.appContext, Context::class.java, "com.bytedance.minigame.transfer.plugin")))
                // The version code is sent as a string, unlike density and statusBarHeightInPx,
                // which keep their numeric types.
                putValue(
                    "updateVersionCode",
                    AppInfoUtils.getVersionCode(ZeusTransformUtils.preCheckCast(SdkContext.appContext, Context::class.java, "com.bytedance.minigame.transfer.plugin")).toString()
                )
                // The channel, language, teen mode, base mode and theme values are fixed
                // constants, not read from device or user settings. For example, language is "zh"
                // whatever the locale.
                putValue("channel", "minigame_app")
                putValue("language", "zh")
                putValue("isTeenMode", false) // 是否是青少年模式
                putValue("isBaseMode", false)
                putValue("appTheme", "light")
                putValue(
                    "deviceID",
                    ZeusTransformUtils.preCheckCast(ServiceLocator.optionalService(EventTracker::class.java), EventTracker::class.java, "com.bytedance.minigame.transfer.plugin")?.getDid() ?: ""
                )
                putValue("osVersion", Build.VERSION.RELEASE)
                putValue("density", ScreenMetrics.getDensity())
                // 优先当前页面的 Activity，其次栈顶 Activity，最后退回 Application
                val rootContext = ZeusTransformUtils.preCheckCast(jsbContext.activity, Activity::class.java, "com.bytedance.minigame.transfer.plugin") ?: ActivityLifecycle.topActiveActivity ?: SdkContext.appContext

                // The height is measured against the context chosen just above. It is reported
                // twice: converted to dp, and as raw pixels.
                val statusBarHeight = WindowInsetsHelper.getStatusBarHeight(rootContext)
                putValue("statusBarHeight", ScreenMetrics.pxToDp(statusBarHeight))
                putValue("statusBarHeightInPx", statusBarHeight)
                putValue("devicePlatform", "android")
                putValue("deviceModel", Build.MODEL)
                // netType sends the enum constant's name unchanged, such as "WIFI_5GHZ", or ""
                // when the type is null. networkType below sends the collapsed label, such as
                // "wifi".
                putValue(
                    "netType",
                    NetworkUtils.getNetworkType(ZeusTransformUtils.preCheckCast(SdkContext.appContext, Context::class.java, "com.bytedance.minigame.transfer.plugin"))?.name ?: ""
                )
                putValue("networkType", networkTypeName(ZeusTransformUtils.preCheckCast(SdkContext.appContext, Context::class.java, "com.bytedance.minigame.transfer.plugin")))
                // This is true only when the device lists no supported 64-bit ABIs.
                putValue("is32Bit", Build.SUPPORTED_64_BIT_ABIS.isEmpty())
                // Width takes the smaller and height the larger of the two real dimensions, so the
                // pair does not swap with rotation. For example, (2400, 1080) gives screenWidth
                // "1080" and screenHeight "2400".
                val screenSize = ScreenMetrics.getRealScreenSize()
                putValue(
                    "screenWidth",
                    ZeusTransformUtils.preCheckCast(screenSize.first, Number::class.java, "com.bytedance.minigame.transfer.plugin").toInt().coerceAtMost(ZeusTransformUtils.preCheckCast(screenSize.second, Number::class.java, "com.bytedance.minigame.transfer.plugin").toInt())
                        .toString()
                )
                putValue(
                    "screenHeight",
                    ZeusTransformUtils.preCheckCast(screenSize.first, Number::class.java, "com.bytedance.minigame.transfer.plugin").toInt().coerceAtLeast(ZeusTransformUtils.preCheckCast(screenSize.second, Number::class.java, "com.bytedance.minigame.transfer.plugin").toInt())
                        .toString()
                )
                // The orientation comes from the SDK's init configuration, not from the activity's
                // current state.
                putValue("screenOrientation", SdkContext.initConfig.orientation.value)
            }
        )
    }

    /**
     * All three Wi-Fi variants map to "wifi" and the three 3G variants to "3g". Every other listed
     * type gets its own label. Any type not listed, including a null result from getNetworkType,
     * falls to "unknown".
     */
    private fun networkTypeName(context: Context): String {
        return when (NetworkUtils.getNetworkType(ZeusTransformUtils.wrapperContextForParams(context, Context::class.java, "com.bytedance.minigame.transfer.plugin"))) {
            NetworkUtils.NetworkType.WIFI,
            NetworkUtils.NetworkType.WIFI_24GHZ,
            NetworkUtils.NetworkType.WIFI_5GHZ -> "wifi"

            NetworkUtils.NetworkType.MOBILE_3G,
            NetworkUtils.NetworkType.MOBILE_3G_H,
            NetworkUtils.NetworkType.MOBILE_3G_HP -> "3g"
            NetworkUtils.NetworkType.MOBILE -> "mobile"
            NetworkUtils.NetworkType.MOBILE_2G -> "2g"
            NetworkUtils.NetworkType.MOBILE_4G -> "4g"
            NetworkUtils.NetworkType.MOBILE_5G -> "5g"
            NetworkUtils.NetworkType.NONE -> "none"
            else -> "unknown"
        }
    }
}
