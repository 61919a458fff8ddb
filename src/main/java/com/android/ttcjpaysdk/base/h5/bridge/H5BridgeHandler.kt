/*
 * Keeps pending H5 bridge callbacks by method name and answers the "ttcjpay.facepp" one from
 * event-bus events. Registering that key subscribes this object to the bus. A FaceCheckParams
 * event then sends a success result with code 0. A SourceFrom event from H5 sends an empty error
 * result. In both cases the callback is dropped and the subscription ends. Other keys are only
 * stored and removed.
 */
package com.android.ttcjpaysdk.base.h5.bridge

import com.android.ttcjpaysdk.base.event2.BaseEvent
import com.android.ttcjpaysdk.base.event2.EventBus
import com.android.ttcjpaysdk.base.event2.EventListener
import com.android.ttcjpaysdk.base.framework.event.FaceCheckParams
import com.android.ttcjpaysdk.base.framework.event.SourceFrom
import com.android.ttcjpaysdk.base.json.putSafely
import com.bytedance.sdk.bridge.model.BridgeResult
import com.bytedance.sdk.bridge.model.BridgeContext
import org.json.JSONObject

object H5BridgeHandler : EventListener {

    /**
     * A null context is allowed as a value, and registering the same key again replaces the
     * earlier context.
     */
    private val handlers = HashMap<String, BridgeContext?>()

    override fun onEvent(event: BaseEvent) {

        when (event) {

            is FaceCheckParams -> {
                handlers["ttcjpay.facepp"]?.let {
                    val result = JSONObject()
                    result.putSafely("code", 0)
                    it.sendResult(BridgeResult.createSuccessResult(result))

                }
                // This runs even when no context was stored, so the subscription always ends after
                // the first face-check event.
                unregister("ttcjpay.facepp")
            }
            is SourceFrom -> {
                // SourceFrom events that are not from H5 are ignored, and the callback keeps
                // waiting.
                if(event.isFromH5()) {
                    handlers["ttcjpay.facepp"]?.let {
                        it.sendResult(BridgeResult.createErrorEmptyResult())
                    }
                    unregister("ttcjpay.facepp")
                }
            }
        }
    }

    override fun listEvents(): Array<Class<out BaseEvent>> {
        return arrayOf(FaceCheckParams::class.java, SourceFrom::class.java)
    }

    fun register(key: String, bridgeContext: BridgeContext?) {
        if (key.isNotEmpty()) {
            if (key == "ttcjpay.facepp") {

                EventBus.register(this)
            }
            handlers[key] = bridgeContext
        }
    }

    fun unregister(key: String) {
        if (key.isNotEmpty()) {
            if (key == "ttcjpay.facepp") {

                EventBus.unregister(this)
            }
            handlers.remove(key)
        }

    }
}
