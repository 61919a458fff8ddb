/*
 * Callback for an event type, given a JsbHandler and the event's JSON data.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.jsb.listener

import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import org.json.JSONObject

interface JsbEventListener {

    fun handleEvent(handler: JsbHandler, data: JSONObject)
}
