/*
 * Relays a bridge call onto the in-process event bus. onDispatchEvent turns the incoming named,
 * timestamped params into a BridgeEvent, posts it through EventCenter, and then answers the
 * caller.
 */
package com.bytedance.ies.xbridge.event.keyboard

import com.bytedance.ies.xbridge.XBridgePlatformType
import com.bytedance.ies.xbridge.event.BridgeEvent
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.dispatch.PublishEventMethod
import com.bytedance.ies.xbridge.event.payload.EventWithParams
import com.bytedance.ies.xbridge.model.results.MapModel
import com.volcengine.zeus.transform.ZeusTransformUtils

class KeyboardEventMethod : PublishEventMethod() {
    override fun onDispatchEvent(params: EventWithParams, callback: PublishEventMethod.PublishCallback, type: XBridgePlatformType) {
        val callback1 = ZeusTransformUtils.wrapperContextForParams(callback, PublishEventMethod.PublishCallback::class.java,
                "com.bytedance.minigame.transfer.plugin") as PublishEventMethod.PublishCallback
        // The posted event keeps the caller's own timestamp, not the current time.
        EventCenter.post(BridgeEvent(params.eventName, params.timestamp, params.params))
        // Success with an empty map is reported once post returns, and no outcome of the post is
        // checked.
        callback1.onSuccess(MapModel())
    }
}
