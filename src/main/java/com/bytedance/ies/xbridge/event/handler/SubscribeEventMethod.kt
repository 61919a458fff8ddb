/*
 * Handles the "x.subscribeEvent" bridge call by checking the event name and id, hooking certain
 * app events to a window or host listener, and then attaching an EventContext for the caller to
 * EventCenter under that event name. Each nested listener turns a host or window callback into a
 * BridgeEvent, stamped with the current time and a small data map, and posts it to EventCenter.
 * The headset, resource-update and memory listeners also tag the event with the bridge id; the
 * keyboard and app-status listeners do not. The container's namespace serves as the bridge id
 * throughout. release undoes the subscription side by removing every EventCenter listener filed
 * under that id.
 */
package com.bytedance.ies.xbridge.event.handler

import android.app.Activity
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bytedance.ies.web.bridge.WebViewProvider
import com.bytedance.ies.xbridge.IDLXBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.base.runtime.depend.AppStateListener
import com.bytedance.ies.xbridge.base.runtime.depend.HostDependencies
import com.bytedance.ies.xbridge.base.runtime.depend.IHostHeadSetDepend
import com.bytedance.ies.xbridge.base.runtime.depend.IHostMemoryWaringDepend
import com.bytedance.ies.xbridge.base.runtime.depend.IHostOpenDepend
import com.bytedance.ies.xbridge.event.AppEvent
import com.bytedance.ies.xbridge.event.AppEventParser
import com.bytedance.ies.xbridge.event.BridgeEvent
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.EventContext
import com.bytedance.ies.xbridge.event.keyboard.KeyboardObserver
import com.bytedance.ies.xbridge.event.keyboard.WindowKeyboardHelper
import com.bytedance.ies.xbridge.event.spec.EventMethodBase
import com.bytedance.ies.xbridge.event.spec.EventMethodBase.EventParams
import com.bytedance.ies.xbridge.event.spec.EventMethodBase.EventResult
import com.bytedance.ies.xbridge.invoke.NamespaceProvider
import com.bytedance.ies.xbridge.logging.ContextUtils
import com.bytedance.ies.xbridge.logging.XBridgeModels
import com.bytedance.ies.xbridge.model.idl.CompletionBlock
import com.bytedance.sdk.xbridge.annotation.XBridgeMethodName
import com.bytedance.sdk.xbridge.cn.protocol.Releasable

@XBridgeMethodName(name = "x.subscribeEvent")
class SubscribeEventMethod : EventMethodBase(), Releasable {

    var eventCallback: KeyboardObserver? = null

    private fun getContext(): Context? {
        return provideContext(Context::class.java)
    }

    private fun getBridgeContext(): NamespaceProvider? {
        return provideContext(NamespaceProvider::class.java)
    }

    /**
     * Uses the container namespace as the bridge id and falls back to an empty string when no
     * NamespaceProvider is supplied, so callers never get null.
     */
    private fun getBridgeId(): String {
        return getBridgeContext()?.namespace ?: ""
    }

    override fun handle(
        params: EventParams,
        callback: CompletionBlock<EventResult>,
        type: XBridgePlatformType
    ) {
        val bridgeId = getBridgeId()
        val eventName: String = params.eventName
        var eventId: Long
        val idlMethod = provideContext(IDLXBridgeMethod.IdlMethod::class.java)
        val bridgeProvider = provideContext(WebViewProvider::class.java)
        val webView = bridgeProvider?.getWebView()
        // The event is parsed and marked active before the name and id checks below, so activation
        // happens even for a request that then fails with -3.
        val event = AppEventParser.parseAppEvent(eventName)
        event?.active()
        // An empty name fails with code -3 before any listener is registered or attached.
        if (eventName.isEmpty()) {
            callback.onFailure(-3)
            return
        }
        // Any numeric id is converted and widened to Long; a non-numeric id, such as a string,
        // fails with -3 and nothing is attached.
        eventId = if (params.eventId is Number) {
            convertNumber(params.eventId as Number).toLong()
        } else if (params.eventId is Int) {
            (params.eventId as Int).toLong()
        } else {
            callback.onFailure(-3)
            return
        }
        // Only the five event names below get a native listener; any other name skips straight to
        // the EventCenter attachment.
        if (eventName == AppEvent.KeyboardStatusChange.eventName) {
            val ctx = getContext()
            val activity = ContextUtils.getActivity(ctx)
            // The popup lookup needs a FragmentActivity for its supportFragmentManager; any other
            // activity, or none, yields no popup.
            val popUpFragment = when (activity) {
                is FragmentActivity -> {
                    activity.supportFragmentManager.findFragmentByTag("BulletPopUp") as? DialogFragment
                }
                else -> null
            }
            val activeEvent = AppEventParser.parseAppEvent(eventName)
            // The event is parsed again and the listener is added only if it is still active.
            if (activeEvent != null && activeEvent.isActive()) {
                // A shown popup dialog has its own window; fall back to the activity's window
                val dialog = popUpFragment?.dialog
                val window = dialog?.window ?: activity?.window
                WindowKeyboardHelper.addKeyboardListener(
                    ctx,
                    window,
                    KeyboardHeightListener(activity)
                )
            }
        } else if (eventName == AppEvent.AppStatusChange.eventName) {
            val ctx = getContext()
            val activity = ContextUtils.getActivity(ctx)
            // Unlike the other host registrations, this one is keyed by the method name and the
            // activity rather than by the bridge id.
            HostDependencies.getInstance()?.getNaviDepend()?.registerAppStateListener(
                getMethodName(),
                activity,
                AppStatusListener(eventName)
            )
        } else if (eventName == AppEvent.GeckoResourceUpdated.eventName) {
            val activeEvent = AppEventParser.parseAppEvent(eventName)
            if (activeEvent != null && activeEvent.isActive()) {
                // Registered under the bridge id so host callbacks are tied to this container; the
                // listener is passed the same id for tagging events.
                HostDependencies.getInstance()?.getOpenDepend()?.registerGeckoUpdateListener(
                    bridgeId,
                    GeckoUpdateListener(bridgeId)
                )
            }
        } else if (eventName == AppEvent.OnHeadSetPlug.eventName) {
            val activeEvent = AppEventParser.parseAppEvent(eventName)
            if (activeEvent != null && activeEvent.isActive()) {
                // Same pattern as the resource-update case: registered only while the event is
                // active, keyed and tagged by the bridge id.
                HostDependencies.getInstance()?.getHeadSetDepend()?.registerHeadSetListener(
                    bridgeId,
                    HeadSetListener(bridgeId)
                )
            }

        } else if (eventName == AppEvent.MemoryWarning.eventName) {
            val activeEvent = AppEventParser.parseAppEvent(eventName)
            if (activeEvent != null && activeEvent.isActive()) {
                HostDependencies.getInstance()?.getMemoryWaringDepend()?.registerMemoryWaringListener(
                    bridgeId,
                    MemoryWarningListener(bridgeId)
                )
            }
        }
        // The context is built first, and idlMethod is set after construction; EventCenter then
        // files it under the event name.
        val eventContext = EventContext(bridgeId, eventId, null, webView)
        eventContext.idlMethod = idlMethod
        EventCenter.attachListener(
            eventContext,
            eventName
        )
        // Success returns a freshly created, empty EventResult model.
        callback.onSuccess(XBridgeModels.createModel(EventResult::class.java))
    }

    override fun release() {
        super.release()
        // Detached before the container's EventCenter listeners are removed.
        eventCallback?.detach()
        // Removes all EventCenter listeners filed under this container's bridge id.
        EventCenter.removeByContainer(getBridgeId())
    }

    /**
     * Reports headset changes as OnHeadSetPlug events tagged with the bridge id it was created
     * with.
     */
    private class HeadSetListener(val bridgeId: String) : IHostHeadSetDepend.HeadSetListener {
        override fun onHeadSetChanged(plugged: Boolean, type: String?) {
            val event = BridgeEvent(
                AppEvent.OnHeadSetPlug.eventName,
                System.currentTimeMillis(),
                null
            )
            // For example, plugged=true with a null type gives state "in" and type "".
            event.setData(mapOf("state" to if (plugged) "in" else "out", "type" to (type ?: "")))
            event.setBridgeId(bridgeId)
            EventCenter.post(event)
        }
    }

    /**
     * Turns resource-update callbacks into GeckoResourceUpdated events for one bridge id.
     */
    private class GeckoUpdateListener(val bridgeId: String) : IHostOpenDepend.GeckoUpdateListener {
        override fun onGeckoUpdate(info: Any?) {
            // Info that is not a Map is ignored and nothing is posted.
            if (info is Map<*, *>) {
                // A missing channel or version is sent as an empty string rather than null.
                val channel = info["channel"] ?: ""
                val version = info["version"] ?: ""
                val event = BridgeEvent(
                    AppEvent.GeckoResourceUpdated.eventName,
                    System.currentTimeMillis(),
                    null
                )
                event.setData(mapOf("channel" to channel, "version" to version))
                event.setBridgeId(bridgeId)
                EventCenter.post(event)
            }
        }
    }

    /**
     * Holds the activity so pixel heights can be converted with that activity's display metrics.
     */
    private class KeyboardHeightListener(private val activity: Activity?) : WindowKeyboardHelper.HeightListener {

        override fun onKeyboardHeightChanged(height: Int) {
            val event = BridgeEvent(
                AppEvent.KeyboardStatusChange.eventName,
                System.currentTimeMillis(),
                null
            )
            // "visible" is false only for a height of 0; the height goes through pxToDp before
            // posting.
            event.setData(
                mapOf(
                    "height" to WindowKeyboardHelper.pxToDp(
                        activity,
                        height.toDouble()
                    ), "visible" to (height != 0)
                )
            )
            // No bridge id is set here, unlike the headset and memory listeners.
            EventCenter.post(event)
        }
    }

    /**
     * Holds only the event name and re-parses it on every callback, so posting stops once the
     * event is no longer active.
     */
    private class AppStatusListener(val eventName: String) : AppStateListener {
        override fun onActive() {
            val activeEvent = AppEventParser.parseAppEvent(eventName)
            if (activeEvent != null && activeEvent.isActive()) {
                val event = BridgeEvent(
                    AppEvent.AppStatusChange.eventName,
                    System.currentTimeMillis(),
                    null
                )
                // Foreground transitions post active=true; no bridge id is attached.
                event.setData(mapOf("active" to true))
                EventCenter.post(event)
            }
        }

        override fun onInactive() {
            val activeEvent = AppEventParser.parseAppEvent(eventName)
            if (activeEvent != null && activeEvent.isActive()) {
                val event = BridgeEvent(
                    AppEvent.AppStatusChange.eventName,
                    System.currentTimeMillis(),
                    null
                )
                // Background transitions post active=false under the same event name.
                event.setData(mapOf("active" to false))
                EventCenter.post(event)
            }
        }
    }

    /**
     * Forwards memory-trim callbacks as MemoryWarning events for one bridge id.
     */
    private class MemoryWarningListener(val bridgeId: String) :
        IHostMemoryWaringDepend.MemoryWarningListener {
        override fun onTrimMemory(level: Int) {
            val event = BridgeEvent(
                AppEvent.MemoryWarning.eventName,
                System.currentTimeMillis(),
                null
            )
            // The trim level is passed through unchanged as an Int.
            event.setData(mapOf("level" to level))
            event.setBridgeId(bridgeId)
            EventCenter.post(event)
        }
    }
}
