/*
 * Defines the public bridge method x.publishEvent, which parses request parameters into
 * EventWithParams and passes them to a subclass through onDispatchEvent. The subclass answers
 * through a PublishCallback. The adapter turns a MapModel result into a map and forwards success
 * or failure to the base class together with the original bridge callback, so each reply goes to
 * the request that produced it. Parameters that cannot be parsed fail at once without reaching the
 * subclass.
 */
package com.bytedance.ies.xbridge.event.dispatch

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.base.XBridgeMethodBase
import com.bytedance.ies.xbridge.event.payload.EventWithParams
import com.bytedance.ies.xbridge.model.results.MapModel

abstract class PublishEventMethod : XBridgeMethodBase() {

    interface PublishCallback {
        /**
         * The empty default message lets implementations report just a code or a result.
         */
        fun onFailure(code: Int, msg: String = "")
        fun onSuccess(result: MapModel, msg: String = "")
    }

    class PublishCallbackAdapter(
        private val outer: PublishEventMethod,
        private val callback: XBridgeMethod.Callback
    ) : PublishCallback {
        override fun onSuccess(result: MapModel, msg: String) {
            // MapModel.toMap converts the typed result into the map form that the base-class
            // onSuccess sends back.
            this.outer.onSuccess(callback, MapModel.toMap(result), msg)
        }

        override fun onFailure(code: Int, msg: String) {
            this.outer.onFailure(callback, code, msg)
        }
    }

    override val access: XBridgeMethod.Access
        get() = XBridgeMethod.Access.PUBLIC
    override val name: String
        get() = "x.publishEvent"

    override fun getParamModelClazz(): Class<EventWithParams> {
        return EventWithParams::class.java
    }

    override fun getResultModelClazz(): Class<MapModel> {
        return MapModel::class.java
    }

    override fun handle(
        params: XBridgeMap,
        callback: XBridgeMethod.Callback,
        type: XBridgePlatformType
    ) {
        // A null result from parse is the only failure that handle raises itself.
        val event = EventWithParams.parse(params)
        if (event != null) {
            // A new adapter is created per call, so a subclass may reply later or on another
            // thread and still reach the right callback.
            this.onDispatchEvent(
                event, PublishCallbackAdapter(this, callback),
                type
            )
        } else {
            // 参数无效
            this.onFailure(callback, -3)
        }
    }

    abstract fun onDispatchEvent(
        event: EventWithParams,
        callback: PublishCallback,
        xBridgePlatformType: XBridgePlatformType
    )
}
