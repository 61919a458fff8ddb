/*
 * Builds the JSON page-info object for a web container: both URLs, the merged query parameters,
 * account fields, SDK config and device and app details. Values come from services found through
 * ServiceLocator, from SdkContext, from Build and from helper utilities, and a missing service
 * gives an empty string. Every put runs inside runCatching. If one step throws, filling stops
 * silently and the caller still gets the object with every key put before the failure.
 */
package com.bytedance.minigame.transfer.sdk.webview.impl.webview.client

import android.os.Build
import com.bytedance.minigame.transfer.sdk.account.user.AccountService
import com.bytedance.minigame.transfer.sdk.api.depend.lifecycle.ActivityLifecycle
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.AppInfoUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MapToJson
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.ScreenMetrics
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.UrlUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.WindowInsetsHelper
import org.json.JSONObject

object PageInfoBuilder {

    fun buildPageInfo(originalUrl: String, url: String): JSONObject {
        val result = JSONObject()
        runCatching {
            result.put("originUrl", originalUrl)
            result.put("url", url)
            // Query parameters of both URLs, the second one overriding the first
            val queryJson = JSONObject()
            JsonUtils.copyNonBlankKeys(
                MapToJson.toJsonObject(UrlUtils.getQueryParameters(originalUrl)),
                queryJson
            )
            JsonUtils.copyNonBlankKeys(
                MapToJson.toJsonObject(UrlUtils.getQueryParameters(url)),
                queryJson
            )
            result.put("queryItems", queryJson)

            // If AccountService is not registered, accountInfo is null, and scene, host_aid and
            // auth_aid are written as empty strings.
            val accountService = ServiceLocator.getService(AccountService::class.java)
            val accountInfo = accountService?.getAccountInfo()
            result.put("location", "app_game")
            result.put("launch_from", "app_game")
            result.put("scene", accountInfo?.scene ?: "")
            result.put("os", "android")
            result.put("aid", "YOUR_AID")
            // The two aid values are stored as strings rather than numbers.
            result.put("host_aid", accountInfo?.hostAid?.toString() ?: "")
            result.put("auth_aid", accountInfo?.authAid?.toString() ?: "")
            // mpId and screenOrientation come from SdkContext.initConfig, so that config must be
            // set before this runs.
            result.put("mpId", SdkContext.initConfig.appId)
            result.put("screenOrientation", SdkContext.initConfig.orientation.value)
            // EventTracker is looked up separately for installId and for deviceId. If it is
            // absent, each key is an empty string.
            result.put(
                "installId",
                ServiceLocator.getService(EventTracker::class.java)?.getInstallId() ?: ""
            )
            result.put(
                "deviceId",
                ServiceLocator.getService(EventTracker::class.java)?.getDid() ?: ""
            )
            result.put("osVersion", Build.VERSION.RELEASE)
            result.put(
                "appVersion",
                AppInfoUtils.getVersionName(SdkContext.appContext)
            )
            result.put(
                "appName",
                AppInfoUtils.getAppName(SdkContext.appContext)
            )
            // versionCode and updateVersionCode both hold the same getVersionCode result, stored
            // as a string.
            result.put(
                "versionCode",
                AppInfoUtils.getVersionCode(
                    SdkContext.appContext
                ).toString()
            )
            result.put(
                "updateVersionCode",
                AppInfoUtils.getVersionCode(
                    SdkContext.appContext
                ).toString()
            )
            result.put("language", "zh")
            result.put("deviceBrand", Build.BRAND)
            result.put("deviceModel", Build.MODEL)
            result.put("deviceType", Build.TYPE)
            result.put("channel", "minigame_app")
            result.put("density", ScreenMetrics.getDensity())

            // The height is taken from the top active activity when there is one, otherwise from
            // the application context.
            val statusBarHeight = WindowInsetsHelper.getStatusBarHeight(
                ActivityLifecycle.topActiveActivity ?: SdkContext.appContext
            )
            // The same height is written twice: converted to dp here and as raw pixels under the
            // _px key.
            result.put("status_bar_height", ScreenMetrics.pxToDp(statusBarHeight))
            result.put("status_bar_height_px", statusBarHeight)
        }
        return result
    }
}
