/*
 * Sets up and launches the cashier payment SDK (TTCJPayUtils) and DyPay, and routes their results,
 * events and monitor data to the EventTracker found through ServiceLocator. init configures both
 * SDKs at most once per process. startPay reconfigures the shared TTCJPayUtils singleton and
 * starts one payment. The nested classes receive the SDK callbacks: PayResultCallback hands the
 * result to the caller and then releases the singleton, while PayObserver and DyPayEventForwarder
 * forward analytics. Whenever no EventTracker resolves, tracking calls are skipped and the device
 * id falls back to "".
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.checkout

import android.content.Context
import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayUtils
import com.bytedance.minigame.transfer.sdk.base.api.analytics.EventTracker
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator
import com.bytedance.minigame.transfer.sdk.base.api.framework.util.MapToJson
import com.bytedance.minigame.transfer.sdk.base.api.framework.log.SdkLogger
import com.ss.android.dypay.api.DyPay
import com.ss.android.dypay.api.IDyPayEventCallback
import android.webkit.WebView
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * 收银台 SDK 启动器
 *
 * 封装 TTCJPayUtils 的初始化和支付调用。
 */
object CjPaySdkLauncher {

    private const val TAG = "CjPaySdk"
    /**
     * Flipped by compareAndSet, so if several threads call init at once, only the first one runs
     * the setup body.
     */
    private val hasInit = AtomicBoolean(false)

    /**
     * 初始化收银台 SDK
     */
    fun init(context: Context) {
        if (hasInit.compareAndSet(false, true)) {
            // The monitor lambda passes every SDK monitor report on to dispatchMonitor.
            TTCJPayUtils.getInstance()
                .setContext(context)
                .setAid("<APP_ID>")
                .setDid(ServiceLocator.resolve(EventTracker::class.java)?.getDid() ?: "")
                .setScreenOrientationType(3)
                .setMonitor { serviceName, category, metric, logExtra ->
                    dispatchMonitor(serviceName, category, metric, logExtra)
                }
                .init()

            DyPay.setAppId("<APP_ID>")
                .setDyPayCallback(DyPayEventForwarder())
            // On API level 28 (P) and below, all four DyPay activity animation keys are mapped to
            // 0 before being handed to DyPay.
            if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.P) {
                val map = mutableMapOf<String, Int>()
                map["dy_pay_sdk_activity_add_in_animation_key"] = 0
                map["dy_pay_sdk_activity_remove_out_animation_key"] = 0
                map["dy_pay_sdk_activity_fade_in_animation_key"] = 0
                map["dy_pay_sdk_activity_fade_out_animation_key"] = 0
                DyPay.setAnimationResourceMap(map)
            }
        }
    }

    /**
     * 分发监控事件
     */
    private fun dispatchMonitor(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        logExtra: JSONObject?
    ) {
        // Reports without a service name are dropped; any null JSON part is replaced by an empty
        // object, so the tracker always gets three non-null objects.
        if (serviceName == null) return
        
        ServiceLocator.resolve(EventTracker::class.java)?.onEventWithParams(
            serviceName,
            category ?: JSONObject(),
            metric ?: JSONObject(),
            logExtra ?: JSONObject(),
        )
    }

    /**
     * 调起收银台支付
     *
     * @param context 上下文
     * @param payInfo 支付参数
     * @param callback 支付结果回调
     */
    fun startPay(
        context: Context,
        payInfo: JSONObject,
        callback: (code: Int, msg: String) -> Unit
    ) {
        // Missing fields fall back to defaults: for example, payInfo {"service":2} gives sdk_info
        // "{}", service 2, sub_way "", referer "" and ext "{}".
        val sdkInfo = payInfo.optString("sdk_info", "{}")
        val service = payInfo.optInt("service", -1)
        val subWay = payInfo.optString("sub_way", "")
        val referer = payInfo.optString("referer", "")
        val ext = payInfo.optString("ext", "{}")

        // The singleton is fully reconfigured on every call because PayResultCallback calls
        // releaseAll after each result. The login token map is empty, and the risk info sends the
        // tracker's app key under "iid".
        TTCJPayUtils.getInstance()
            .setContext(context)
            .setAid("<APP_ID>")
            .setDid(ServiceLocator.resolve(EventTracker::class.java)?.getDid() ?: "")
            .setScreenOrientationType(3)
            .setLoginToken(mutableMapOf())
            .setRiskInfoParams(
                mutableMapOf<String, String>(
                    "channel" to "minigame_app",
                    "iid" to (ServiceLocator.resolve(EventTracker::class.java)?.getAppKey() ?: ""),
                )
            )
            .setObserver(PayObserver())
            .pay(sdkInfo, service, subWay, referer, ext, PayResultCallback(callback))
    }

    /**
     * 支付结果回调包装
     */
    class PayResultCallback(
        private val callback: (code: Int, msg: String) -> Unit
    ) : IH5PayCallback {
        override fun onResult(code: Int, msg: String?) {
            // The caller's callback runs before releaseAll, and a null message reaches it as "".
            callback(code, msg ?: "")
            TTCJPayUtils.getInstance().releaseAll()
        }
    }

    /**
     * 收银台事件观察者
     */
    class PayObserver : TTCJPayObserver {
        override fun onPayCallback(result: TTCJPayResult?) {
            SdkLogger.d(
                TAG,
                "onPayCallback: code = ${result?.code?:"null"}, message = ${result?.callBackInfo?:"null"}"
            )
        }

        override fun onEvent(event: String?, params: Map<String, String>) {
            // Null or blank event names are ignored; the string map is converted to JSON through
            // MapToJson before tracking.
            if (event.isNullOrBlank()) return

            ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(
                event, MapToJson.toJsonObject(params)
            )
        }
        
        override fun onWebViewInit(weakReference: WeakReference<WebView?>?) {
        }

        override fun onMonitor(serviceName: String?, status: Int, logExtra: JSONObject?) {
            // As in dispatchMonitor, a missing service name drops the report and a null logExtra
            // becomes an empty object.
            if (serviceName == null) return

            ServiceLocator.resolve(EventTracker::class.java)?.onEventWithParams(
                serviceName,
                JSONObject().apply {
                    // The status code is sent as the category object, and metric is empty.
                    put("status", status)
                },
                JSONObject(),
                logExtra ?: JSONObject()
            )
        }
    }

    /**
     * Registered with DyPay in init; it passes each action name and its params to the tracker
     * unchanged.
     */
    class DyPayEventForwarder : IDyPayEventCallback {
        override fun onEvent(actionName: String, params: JSONObject) {
            ServiceLocator.resolve(EventTracker::class.java)?.onEventWithJson(actionName, params)
        }
    }
}
