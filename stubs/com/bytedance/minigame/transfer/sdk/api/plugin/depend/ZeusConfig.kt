/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the plug-in framework's configuration, updated from the plug-in's settings.
 */
package com.bytedance.minigame.transfer.sdk.api.plugin.depend

import org.json.JSONObject

object ZeusConfig {
    var config: JSONObject = JSONObject()
        private set

    fun updateZeusConfig(json: JSONObject) {
        config = json
    }
}
