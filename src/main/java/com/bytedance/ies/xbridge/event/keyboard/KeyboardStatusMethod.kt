/*
 * Handles the subscribe bridge call for app events and, for the keyboard status change event,
 * turns window layout changes into posted events. dispatchSubscribe marks the event active,
 * installs a WindowKeyboardHelper listener whose KeyboardEventPoster posts height and visibility
 * to EventCenter, and registers the caller with EventCenter.attachListener. release clears every
 * EventCenter entry for the current namespace. Context, namespace, delegate and web view all come
 * from provideContext and are read fresh on each access.
 */
package com.bytedance.ies.xbridge.event.keyboard

import android.app.Activity
import android.content.Context
import com.bytedance.ies.web.bridge.WebViewProvider
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.event.AppEvent
import com.bytedance.ies.xbridge.event.AppEventParser
import com.bytedance.ies.xbridge.event.BridgeEvent
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.EventContext
import com.bytedance.ies.xbridge.event.dispatch.SubscribeEventMethod
import com.bytedance.ies.xbridge.event.payload.TimestampEvent
import com.bytedance.ies.xbridge.invoke.NamespaceProvider
import com.bytedance.ies.xbridge.logging.ContextUtils
import com.bytedance.ies.xbridge.model.impl.json.JsonXBridgeMap
import com.bytedance.ies.xbridge.model.results.MapModel
import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.sdk.xbridge.cn.protocol.Releasable
import com.volcengine.zeus.transform.ZeusTransformUtils
import org.json.JSONObject

class KeyboardStatusMethod : SubscribeEventMethod(), Releasable {

    private val context: Context?
        get() = ZeusTransformUtils.preCheckCast(provideContext(Context::class.java), Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?

    private val platformInfo: NamespaceProvider?
        get() {
            val provider = provideContext(NamespaceProvider::class.java)
            return ZeusTransformUtils.preCheckCast((provider), NamespaceProvider::class.java, "com.bytedance.minigame.transfer.plugin") as NamespaceProvider?
        }

    /**
     * This is an empty string when no namespace is provided, and release then clears entries under
     * that empty container name.
     */
    private val platformName: String
        get() = platformInfo?.namespace ?: ""

    override fun dispatchSubscribe(
            params: TimestampEvent,
            callback: SubscribeEventMethod.SubscribeCallback,
            type: XBridgePlatformType
    ) {
        val callback1 = ZeusTransformUtils.wrapperContextForParams(callback, SubscribeEventMethod.SubscribeCallback::class.java, "com.bytedance.minigame.transfer.plugin") as SubscribeEventMethod.SubscribeCallback
        val platformName = platformName
        val eventName = params.eventName
        // The subscription keeps the timestamp sent with the request, whereas unsubscribe stamps
        // its context with the current time.
        val timestamp = params.timestamp
        // Unlike unsubscribe, the web view is looked up whatever the namespace is.
        val method = ZeusTransformUtils.preCheckCast(provideContext(XBridgeMethod.JsEventDelegate::class.java), XBridgeMethod.JsEventDelegate::class.java, "com.bytedance.minigame.transfer.plugin") as XBridgeMethod.JsEventDelegate?
        val webView = (ZeusTransformUtils.preCheckCast(provideContext(WebViewProvider::class.java), WebViewProvider::class.java, "com.bytedance.minigame.transfer.plugin") as WebViewProvider?)?.getWebView()

        val event: AppEvent? = AppEventParser.parseAppEvent(eventName)
        // Activation happens before the keyboard branch, which parses the name again and installs
        // the listener only if isActive returns true.
        event?.active()
        if (eventName == AppEvent.KeyboardStatusChange.eventName) {
            val context = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin"), Context::class.java, "com.bytedance.minigame.transfer.plugin") as Context?
            val activity = ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ContextUtils.getActivity(context), "com.bytedance.minigame.transfer.plugin"), Activity::class.java, "com.bytedance.minigame.transfer.plugin") as Activity?
            val event = AppEventParser.parseAppEvent(eventName)
            // A null activity gives a null window, and addKeyboardListener then returns without
            // installing anything. Each subscribe installs a fresh layout listener, but the
            // content view tag keeps only the newest one.
            if (event != null && event.isActive()) {

                WindowKeyboardHelper.addKeyboardListener(context, if (activity != null) ZeusTransformUtils.getWindow(activity, "com.bytedance.minigame.transfer.plugin") else null, ZeusTransformUtils.preCheckCast(KeyboardEventPoster(), WindowKeyboardHelper.HeightListener::class.java, "com.bytedance.minigame.transfer.plugin") as WindowKeyboardHelper.HeightListener)
            }
        }
        // The EventCenter listener is attached whether or not a keyboard listener was installed.
        EventCenter.attachListener(
                EventContext(platformName, timestamp, method, webView),
                eventName
        )
        callback1.onSuccess(MapModel())
    }

    override fun release() {
        // The superclass release runs first. The namespace is read again at this point, not
        // remembered from subscribe time.
        super.release()
        EventCenter.removeByContainer(platformName)
    }

    /**
     * Bridges WindowKeyboardHelper height changes onto the event bus under the keyboard status
     * event name.
     */
    private class KeyboardEventPoster : WindowKeyboardHelper.HeightListener {
        override fun onKeyboardHeightChanged(height: Int) {
            // Height is in pixels, and visible is true for any nonzero height. So 856 posts
            // {height: 856, visible: true} and 0 posts {height: 0, visible: false}.
            val params = mapOf(
                    "height" to height,
                    "visible" to (height != 0)
            )
            // Each post is stamped with the current time, not the subscription timestamp.
            EventCenter.post(
                    BridgeEvent(
                            AppEvent.KeyboardStatusChange.eventName,
                            System.currentTimeMillis(),
                            ZeusTransformUtils.preCheckCast( JsonXBridgeMap(JSONObject(params)), XBridgeMap::class.java, "com.bytedance.minigame.transfer.plugin") as XBridgeMap
                    )
            )
        }
    }
}
