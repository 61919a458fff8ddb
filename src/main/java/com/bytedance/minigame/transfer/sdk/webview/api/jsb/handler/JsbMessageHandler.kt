/*
 * Callback that takes a bridge message as JSON together with its host.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.jsb.handler

import org.json.JSONObject

interface JsbMessageHandler {

    fun handle(host: JsbHost, message: JSONObject)

}
