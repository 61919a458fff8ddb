/*
 * Holds what identifies one JS event subscriber: container ID, session ID, an optional event
 * delegate and WebView, plus an idlMethod that is assigned after construction.
 */
package com.bytedance.ies.xbridge.event

import android.webkit.WebView
import com.bytedance.ies.xbridge.IDLXBridgeMethod
import com.bytedance.ies.xbridge.XBridgeMethod

class EventContext(
    val containerID: String,
    val sessionId: Long,
    val method: XBridgeMethod.JsEventDelegate?,
    val webView: WebView?
) {
    var idlMethod: IDLXBridgeMethod.IdlMethod? = null

    // containerID非空时按containerID判等，否则还需为同一个非空WebView
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is EventContext) return false
        if (containerID == other.containerID) {
            if (containerID.isNotEmpty()) {
                return true
            }
        }
        // This is reached only when containerID is empty or differs, so two contexts with empty
        // IDs whose WebViews are both null compare unequal.
        if (containerID == other.containerID) {
            return webView == other.webView && webView != null
        } else {
            return false
        }
    }

    /**
     * Hashes containerID alone, which fits equals because every equal pair shares containerID;
     * sessionId, method and idlMethod never affect equality or hashing.
     */
    override fun hashCode(): Int {
        return containerID.hashCode()
    }
}
