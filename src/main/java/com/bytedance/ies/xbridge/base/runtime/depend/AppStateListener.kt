/*
 * Callback registered through IHostNaviDepend.registerAppStateListener for foreground and
 * background changes.
 */
package com.bytedance.ies.xbridge.base.runtime.depend

/**
 * Hears the app go to the foreground (onActive) and to the background (onInactive).
 */
interface AppStateListener {
    fun onActive()

    fun onInactive()
}
