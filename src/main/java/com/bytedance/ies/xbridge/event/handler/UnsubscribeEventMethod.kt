/*
 * Handles the bridge call that unsubscribes a page from an app event. handle checks the event name
 * and deactivates the parsed AppEvent. For five known event names it detaches the matching
 * host-side listener: keyboard, app status, resource update, headset or memory warning. It then
 * asks EventCenter to remove the listener, passing an EventContext built from the namespace, start
 * time, JS event delegate and web view, and reports success. The namespace, context and web view
 * all come from provideContext lookups on every call, so nothing is cached between calls.
 */
package com.bytedance.ies.xbridge.event.handler

import android.content.Context

import com.bytedance.ies.web.bridge.WebViewProvider
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.base.runtime.depend.HostDependencies
import com.bytedance.ies.xbridge.event.AppEvent
import com.bytedance.ies.xbridge.event.AppEventParser
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.EventContext
import com.bytedance.ies.xbridge.event.keyboard.WindowKeyboardHelper
import com.bytedance.ies.xbridge.event.spec.UnsubscribeEventMethod.UnsubscribeEventParams
import com.bytedance.ies.xbridge.event.spec.UnsubscribeEventMethod.UnsubscribeEventResult
import com.bytedance.ies.xbridge.invoke.NamespaceProvider
import com.bytedance.ies.xbridge.logging.ContextUtils
import com.bytedance.ies.xbridge.logging.XBridgeModels
import com.bytedance.ies.xbridge.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.cn.protocol.Releasable

@com.bytedance.sdk.xbridge.annotation.XBridgeMethodName(name = "x.unsubscribeEvent")
open class UnsubscribeEventMethod : com.bytedance.ies.xbridge.event.spec.UnsubscribeEventMethod(),
    Releasable {

    private val bridgeHost: NamespaceProvider?
        get() = provideContext(NamespaceProvider::class.java)

    /**
     * Empty string when no NamespaceProvider is available or its namespace is null, and later code
     * treats empty as having no namespace.
     */
    private val hostId: String
        get() {
            val bridgeHost = bridgeHost ?: return ""
            return bridgeHost.namespace ?: ""
        }

    private val context: Context?
        get() = provideContext(Context::class.java)

    override fun handle(
        params: UnsubscribeEventParams,
        callback: CompletionBlock<UnsubscribeEventResult>,
        type: XBridgePlatformType
    ) {
        // A null event name throws from the !! and is caught here, so null and empty names both
        // fail with code -3 before any listener is touched.
        try {
            if (params.getEventName()!!.isEmpty()) {
                callback.onFailure(-3)
                return
            }
        } catch (e: NullPointerException) {
            callback.onFailure(-3)
            return
        }
        val eventName = params.getEventName()!!
        val hostId = hostId
        // The start time of this call, carried into the EventContext that EventCenter receives.
        val startTimer = System.currentTimeMillis()
        val method = provideContext(XBridgeMethod.JsEventDelegate::class.java)
        // The web view is only looked up when no namespace is available
        val webView = if (hostId.isEmpty()) {
            provideContext(WebViewProvider::class.java)?.getWebView()
        } else {
            null
        }

        // parseAppEvent returns null for names it does not know, so nothing is deactivated, but
        // the EventCenter removal below still runs.
        val event = AppEventParser.parseAppEvent(eventName)
        event?.unActive()

        // The app-status listener is unregistered by this method's own name and activity, and the
        // other three host listeners by hostId, which may be empty.
        if (eventName == AppEvent.KeyboardStatusChange.eventName) {
            val context = context
            WindowKeyboardHelper.removeKeyboardListener(
                ContextUtils.getActivity(context)
            )
        } else if (eventName == AppEvent.AppStatusChange.eventName) {
            val context = context
            val activity = ContextUtils.getActivity(context)
            HostDependencies.getInstance()?.getNaviDepend()?.unregisterAppStatusListener(getMethodName(), activity)
        } else if (eventName == AppEvent.GeckoResourceUpdated.eventName) {
            HostDependencies.getInstance()?.getOpenDepend()?.unRegisterGeckoUpdateListener(hostId)
        } else if (eventName == AppEvent.OnHeadSetPlug.eventName) {
            HostDependencies.getInstance()?.getHeadSetDepend()?.unRegisterHeadSetListener(hostId)
        } else if (eventName == AppEvent.MemoryWarning.eventName) {
            HostDependencies.getInstance()?.getMemoryWaringDepend()?.unRegisterMemoryWaringListener(hostId)
        }

        EventCenter.removeListener(
            EventContext(hostId, startTimer, method, webView),
            eventName
        )
        callback.onSuccess(XBridgeModels.createModel(UnsubscribeEventResult::class.java))
    }
}
