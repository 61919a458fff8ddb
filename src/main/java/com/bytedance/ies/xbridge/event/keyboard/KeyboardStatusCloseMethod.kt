/*
 * Handles the unsubscribe bridge call. It marks the named app event inactive, detaches the window
 * keyboard listener when the event is the keyboard status change, and removes the caller's
 * listener entry from EventCenter before reporting success. Context, namespace and web view are
 * pulled from provideContext on each access rather than cached, so they reflect whatever the
 * bridge supplies at call time.
 */
package com.bytedance.ies.xbridge.event.keyboard

import android.app.Activity
import android.content.Context
import android.webkit.WebView
import com.bytedance.ies.web.bridge.WebViewProvider
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.event.AppEvent
import com.bytedance.ies.xbridge.event.AppEventParser
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.EventContext
import com.bytedance.ies.xbridge.event.dispatch.UnsubscribeEventMethod
import com.bytedance.ies.xbridge.event.payload.SimpleEvent
import com.bytedance.ies.xbridge.invoke.NamespaceProvider
import com.bytedance.ies.xbridge.logging.ContextUtils
import com.bytedance.ies.xbridge.model.results.MapModel
import com.bytedance.sdk.xbridge.cn.protocol.Releasable
import com.volcengine.zeus.transform.ZeusTransformUtils

open class KeyboardStatusCloseMethod : UnsubscribeEventMethod(), Releasable {
    private val context: Context?
        get() = ZeusTransformUtils.preCheckCast(provideContext(Context::class.java), Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?

    private val platformInfo: NamespaceProvider?
        get() {
            val provider = provideContext(NamespaceProvider::class.java)
            return ZeusTransformUtils.preCheckCast(provider, NamespaceProvider::class.java, "com.bytedance.minigame.transfer.plugin") as NamespaceProvider?
        }

    /**
     * This is empty when no NamespaceProvider is available or its namespace is null, and an empty
     * name also selects the web view lookup below.
     */
    private val platformName: String
        get() = platformInfo?.namespace ?: ""

    override fun onUnsubscribeEvent(
            params: SimpleEvent,
            callback: UnsubscribeEventMethod.UnsubscribeCallback,
            type: XBridgePlatformType
    ) {
        val callback1 = ZeusTransformUtils.wrapperContextForParams(callback, UnsubscribeEventMethod.UnsubscribeCallback::class.java, "com.bytedance.minigame.transfer.plugin") as UnsubscribeEventMethod.UnsubscribeCallback
        val eventName = params.eventName

        val platformName = platformName
        // Unlike subscribing, the timestamp here is taken from the clock, not from the request
        // params.
        val timestamp = System.currentTimeMillis()
        // The JS event delegate may be null. A web view is fetched only when the platform name is
        // empty; otherwise it stays null.
        val method = ZeusTransformUtils.preCheckCast(provideContext(XBridgeMethod.JsEventDelegate::class.java), XBridgeMethod.JsEventDelegate::class.java, "com.bytedance.minigame.transfer.plugin") as XBridgeMethod.JsEventDelegate?
        val webView: WebView? = if (platformName.isEmpty()) {
            (ZeusTransformUtils.preCheckCast(provideContext(WebViewProvider::class.java), WebViewProvider::class.java, "com.bytedance.minigame.transfer.plugin") as WebViewProvider?)?.getWebView()
        } else null
        val event: AppEvent? = AppEventParser.parseAppEvent(eventName)
        // When parsing yields null, no event is marked inactive.
        event?.unActive()
        // Only the keyboard status event owns a window listener. The activity is derived from the
        // provided context, and a null activity makes removeKeyboardListener return without doing
        // anything.
        if (eventName == AppEvent.KeyboardStatusChange.eventName) {
            val  context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin"), android.content.Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
            val activity = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ContextUtils.getActivity(context), "com.bytedance.minigame.transfer.plugin"), Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
            WindowKeyboardHelper.removeKeyboardListener(activity)
        }
        EventCenter.removeListener(
                EventContext(platformName, timestamp, method, webView),
                eventName
        )
        // Success is reported after both removals without checking whether anything was actually
        // registered.
        callback1.onSuccess(MapModel())
    }
}
