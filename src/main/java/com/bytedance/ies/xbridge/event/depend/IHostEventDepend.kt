/*
 * Host hook that receives a broadcast event's name and its plain-map params.
 */
package com.bytedance.ies.xbridge.event.depend

/**
 * The host's side of broadcast events (EventCenter.post with isBroadcast).
 */
interface IHostEventDepend {
    fun broadcastEvent(eventName: String?, params: Map<String, Any>)
}
