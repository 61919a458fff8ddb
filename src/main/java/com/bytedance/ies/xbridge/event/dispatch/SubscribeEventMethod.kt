/*
 * Parses the page's params into a TimestampEvent and hands it to the subclass's dispatchSubscribe
 * with a SubscribeCallback. That callback forwards to the base class's result-map helpers. Access
 * is PUBLIC, unlike the PRIVATE default of the base.
 */
package com.bytedance.ies.xbridge.event.dispatch

import com.bytedance.ies.xbridge.XBridgeMap
import com.bytedance.ies.xbridge.XBridgeMethod
import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.base.XBridgeMethodBase
import com.bytedance.ies.xbridge.event.payload.TimestampEvent
import com.bytedance.ies.xbridge.model.results.MapModel

/**
 * The map-param x.subscribeEvent, beside [PublishEventMethod] and [UnsubscribeEventMethod]: the
 * page's params become a [TimestampEvent], or the call fails with -3.
 */
abstract class SubscribeEventMethod : XBridgeMethodBase() {

    /**
     * Lets a subclass answer with a MapModel instead of building the result map itself.
     */
    interface SubscribeCallback {
        fun onFailure(code: Int, msg: String = "")
        fun onSuccess(result: MapModel, msg: String = "")
    }

    override val access: XBridgeMethod.Access
        get() = XBridgeMethod.Access.PUBLIC
    override val name: String
        get() = "x.subscribeEvent"

    override fun handle(params: XBridgeMap, callback: XBridgeMethod.Callback, type: XBridgePlatformType) {
        val event = TimestampEvent.parse(params)
        if (event != null) {
            dispatchSubscribe(event, object : SubscribeCallback {
                // The MapModel is flattened with MapModel.toMap before it goes into the data
                // field.
                override fun onSuccess(result: MapModel, msg: String) = this@SubscribeEventMethod.onSuccess(callback, MapModel.toMap(result), msg)
                override fun onFailure(code: Int, msg: String) = this@SubscribeEventMethod.onFailure(callback, code, msg)
            }, type)
        } else {
            // When parsing gives null, -3 goes back with an empty message and empty data, and
            // dispatchSubscribe is not called.
            this.onFailure(callback, -3)
        }
    }

    abstract fun dispatchSubscribe(params: TimestampEvent, callback: SubscribeCallback, type: XBridgePlatformType)
}
