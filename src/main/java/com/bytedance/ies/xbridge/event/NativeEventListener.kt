/*
 * A single-method callback that receives each Js2NativeEvent passed to it.
 */
package com.bytedance.ies.xbridge.event

interface NativeEventListener {
    fun onEvent(event: Js2NativeEvent)
}
