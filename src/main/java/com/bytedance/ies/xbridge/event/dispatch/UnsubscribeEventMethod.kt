/*
 * Defines the public bridge method x.unsubscribeEvent, which parses request parameters into a
 * SimpleEvent and passes them to a subclass through onUnsubscribeEvent. The subclass answers
 * through an UnsubscribeCallback. The adapter converts a MapModel result into a map and sends
 * success or failure to the base class along with the original bridge callback. Parameters that
 * SimpleEvent.parse cannot read fail with code -3 before any subclass code runs.
 */
package com.bytedance.ies.xbridge.event.dispatch

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.base.XBridgeMethodBase
import com.bytedance.ies.xbridge.event.payload.SimpleEvent
import com.bytedance.ies.xbridge.model.results.MapModel

abstract class UnsubscribeEventMethod : XBridgeMethodBase() {
    interface UnsubscribeCallback {
        /**
         * The empty default message lets implementations report just a code or a result.
         */
        fun onFailure(code: Int, msg: String = "")
        fun onSuccess(result: MapModel, msg: String = "")
    }

    class UnsubscribeCallbackAdapter(
        private val outer: UnsubscribeEventMethod,
        private val callback: XBridgeMethod.Callback
    ) : UnsubscribeCallback {
        override fun onSuccess(result: MapModel, msg: String) {
            // MapModel.toMap converts the typed result into the map form expected by the
            // base-class onSuccess.
            this.outer.onSuccess(callback, MapModel.toMap(result), msg)
        }

        override fun onFailure(code: Int, msg: String) {
            this.outer.onFailure(callback, code, msg)
        }
    }

    override val access: XBridgeMethod.Access
        get() = XBridgeMethod.Access.PUBLIC
    override val name: String
        get() = "x.unsubscribeEvent"

    override fun getParamModelClazz(): Class<SimpleEvent> {
        return SimpleEvent::class.java
    }

    override fun getResultModelClazz(): Class<MapModel> {
        return MapModel::class.java
    }

    override fun handle(
        params: XBridgeMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        // When parse returns null, this method produces a failure on its own without calling the
        // subclass.
        val event = SimpleEvent.parse(params)
        if (event != null) {
            // The adapter captures this call's callback, so a reply given later still reaches the
            // right caller.
            onUnsubscribeEvent(event, UnsubscribeCallbackAdapter(this, callback), type)
        } else {
            // 参数无效
            this.onFailure(callback, -3)
        }
    }

    abstract fun onUnsubscribeEvent(
        event: SimpleEvent,
        callback: UnsubscribeCallback,
        xBridgePlatformType: XBridgePlatformType
    )
}
