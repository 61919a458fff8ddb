/*
 * Stand-in for the host SDK's API (handed in by the host app, not served here): the plug-in framework's device id, handed in by the plug-in.
 */
package com.bytedance.minigame.transfer.sdk.api.plugin.depend

object ZeusDidDepend {
    private var zeusDid = ""

    fun setZeusDid(did: String) {
        zeusDid = did
    }

    fun getZeusDid(): String = zeusDid
}
