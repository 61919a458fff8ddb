/*
 * Defines the bridge type strings; JsbMethod uses TYPE_FUNCTION as its default type.
 */
package com.bytedance.minigame.transfer.sdk.webview.api.jsb.method

interface JsbTypes {

    companion object {
        const val TYPE_FUNCTION = "function"
        const val TYPE_EVENT = "event"
    }
}
