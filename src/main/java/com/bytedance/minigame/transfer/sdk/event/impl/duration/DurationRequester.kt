/*
 * Builds the JSON body for one duration report and turns it into a pending DurationApi call, which
 * DurationTracker then enqueues. If the user is signed out, or no network service can produce the
 * call, the method returns an empty UiThreadCall instead. Because of that fallback, callers always
 * get a non-null call to enqueue.
 */
package com.bytedance.minigame.transfer.sdk.event.impl.duration

import android.app.Application
import android.os.Build
import com.bytedance.minigame.transfer.sdk.account.user.AccountInfo
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.AppInfoUtils
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.JsonUtils
import com.bytedance.minigame.transfer.sdk.base.api.network.NetworkManager
import com.bytedance.minigame.transfer.sdk.base.api.network.response.AsyncCall
import com.bytedance.minigame.transfer.sdk.base.api.network.response.UiThreadCall
import com.bytedance.minigame.transfer.sdk.base.api.SdkContext
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

/**
 * 时长上报请求器
 */
object DurationRequester {

    /**
     * 发送时长上报请求
     * @param userInfo 用户信息
     * @param duration 本次上报与上次上报之间的游戏时长（毫秒）
     * @return 请求 call，未登录或无法发起请求时返回空的 [UiThreadCall]
     */
    fun requestReport(userInfo: AccountInfo, duration: Long): AsyncCall<String> {
        // Login is checked first, so no body is built and no token is sent for a signed-out
        // account.
        if (!userInfo.isLogin) {
            return UiThreadCall<String>()
        }
        val jsonObject = JSONObject()

        // 平台统计到的did
        val did = ServiceLocator.instance.get(EventTracker::class.java)?.getStartTime() ?: 0L
        // The value stored here is whatever EventTracker.getStartTime returns, or 0 when no
        // EventTracker is registered.
        jsonObject.put("did", did)
        // aid
        jsonObject.put("app_id", SdkContext.initConfig.appId)
        // 设备平台
        jsonObject.put("device_platform", "Android")
        // os版本号
        jsonObject.put("os_version", Build.VERSION.RELEASE)
        // APP内部版本号
        jsonObject.put(
            "update_version_code",
            AppInfoUtils.getVersionCode(
                ZeusTransformUtils.wrapperContext(SdkContext.appContext, "com.bytedance.minigame.transfer.plugin") as Application
            ).toString()
        )
        // 上次上报与本次上报之间的时间差（毫秒）
        jsonObject.put("duration", duration)
        // 渠道
        jsonObject.put("channel", "minigame_app")
        // app 类型，小游戏 app 默认为2
        jsonObject.put("app_type", 2)
        // 来自哪类app的标识
        jsonObject.put("from_app_platform", "microgame_app")

        val networkManager = ServiceLocator.instance.get(NetworkManager::class.java)
        // Any null link in this chain (no NetworkManager, no Retrofit, or no API instance) falls
        // through to the empty-call fallback below.
        val call = networkManager
            ?.getRetrofit()
            ?.create(DurationApi::class.java)
            ?.reportDuration(
                userInfo.clientAccessToken,
                JsonUtils.toRequestBody(jsonObject)
            )
        // The empty UiThreadCall keeps the return type non-null, so enqueue in the tracker always
        // has a target.
        return call ?: UiThreadCall<String>()
    }
}
