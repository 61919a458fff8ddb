/*
 * Listener that registerJsbWebview and registerJsbGlobal accept, given a JsbHandler and JSON data.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.jsb.listener

import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import org.json.JSONObject

interface JsbWebEventListener {

    fun handleWebEvent(handler: JsbHandler, data: JSONObject)
}
