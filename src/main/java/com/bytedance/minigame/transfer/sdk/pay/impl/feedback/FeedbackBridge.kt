/*
 * Holds the payload of the most recent feedback event sent from the game over the bridge. Each
 * event replaces the previous one, and getData returns it as JSON text.
 */
package com.bytedance.minigame.transfer.sdk.pay.impl.feedback

import com.bytedance.minigame.transfer.sdk.webview.api.jsb.JsbHandler
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbMethod
import com.bytedance.minigame.transfer.sdk.webview.api.jsb.method.JsbTypes
import org.json.JSONObject

class FeedbackBridge : JsbTypes {

    // JSON text of the last feedback event received from the game
    private var data: String = "{}"

    @JsbMethod(type = "event", name = "MiniGameFeedbackEvent")
    fun handleFeedbackEvent(jsbContext: JsbHandler, data: JSONObject) {
        this.data = data.toString()
    }

    /**
     * Returns "{}" until the first event arrives.
     */
    fun getData(): String {
        return data
    }
}
